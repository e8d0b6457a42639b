// Stand-in for the MPAndroidChart fork's renderer: the app's fork (with XFixedLineChart) is not available to this build.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Draws each entry as a bar from zero, centred in its slot. */
public class BarChart extends Chart {

    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas, List<Entry> entries, float min, float max) {
        float halfBar = slotWidth() * 0.35f;
        float zero = yPosition(0f, min, max);
        for (Entry entry : entries) {
            float x = xPosition(entry.getXIndex());
            float y = yPosition(entry.getVal(), min, max);
            canvas.drawRect(x - halfBar, Math.min(y, zero), x + halfBar, Math.max(y, zero), mDataPaint);
        }
    }
}
