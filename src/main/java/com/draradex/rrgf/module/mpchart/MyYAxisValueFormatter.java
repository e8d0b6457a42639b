/*
 * Builds one DecimalFormat at construction, filling in a grouping pattern and HALF_UP rounding
 * when either argument is null, then reuses it for every Y-axis label the chart library asks for.
 */
package com.draradex.rrgf.module.mpchart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Formats Y-axis labels and appends suffix, when it is not null, after the number.
 */
public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;
    private String suffix;

    /**
     * With the defaults, 1234.567f formats as "1,234.57": grouping every three digits, at most two
     * decimals, and HALF_UP rounding of the third.
     */
    public MyYAxisValueFormatter(String pattern, RoundingMode roundingMode,String suffix) {
        this.suffix = suffix;
        if (pattern == null) {
            pattern = "###,###,###,##0.##";
        }
        if (roundingMode == null) {
            roundingMode = RoundingMode.HALF_UP;
        }
        mFormat = new DecimalFormat(pattern);
        mFormat.setRoundingMode(roundingMode);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        if (suffix != null) {
            // The yAxis argument is not read, so the label depends only on value; for example,
            // suffix "%" turns 12.5f into "12.5%".
            return String.format("%s%s", mFormat.format(value), suffix);
        } else {
            return mFormat.format(value);
        }
    }
}
