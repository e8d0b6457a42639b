// Stand-in for the MPAndroidChart fork's renderer: the app's fork (with XFixedLineChart) is not available to this build.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Draws the entries as a line, joining them in order, with a dot at each one. */
public class XFixedLineChart extends Chart {

    public XFixedLineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas, List<Entry> entries, float min, float max) {
        Entry previous = null;
        for (Entry entry : entries) {
            float x = xPosition(entry.getXIndex());
            float y = yPosition(entry.getVal(), min, max);
            if (previous != null) {
                canvas.drawLine(xPosition(previous.getXIndex()), yPosition(previous.getVal(), min, max), x, y, mDataPaint);
            }
            canvas.drawCircle(x, y, 6f, mDataPaint);
            previous = entry;
        }
    }
}
