// Stand-in for the MPAndroidChart fork's renderer: the app's fork (with XFixedLineChart) is not available to this build.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

/** Text of one y-axis label. */
public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
