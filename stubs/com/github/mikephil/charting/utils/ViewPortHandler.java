// Stand-in for the MPAndroidChart fork's renderer: the app's fork (with XFixedLineChart) is not available to this build.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area of the chart that the data is drawn in, inside the axis labels. */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
