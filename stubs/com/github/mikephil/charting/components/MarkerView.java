// Stand-in for the MPAndroidChart fork's renderer: the app's fork (with XFixedLineChart) is not available to this build.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The popup a chart draws at the highlighted entry: the given layout, filled in by refreshContent
 * and drawn by the chart (it is never attached to a window).
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public abstract void refreshContent(Entry e, Highlight highlight);

    public abstract int getXOffset(float xpos);

    public abstract int getYOffset(float ypos);

    /** Draws the marker with its offsets applied to the highlight position. */
    public void draw(Canvas canvas, float posx, float posy) {
        float x = posx + getXOffset(posx);
        float y = posy + getYOffset(posy);
        canvas.translate(x, y);
        draw(canvas);
        canvas.translate(-x, -y);
    }
}
