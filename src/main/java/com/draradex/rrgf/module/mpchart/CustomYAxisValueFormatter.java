package com.draradex.rrgf.module.mpchart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class CustomYAxisValueFormatter implements YAxisValueFormatter {
    private String format = "";

    public CustomYAxisValueFormatter(String format) {
        this.format = format;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // format is a Formatter pattern taking one float: "%.1f" turns 2.345 into "2.3".
        return String.format(format, value);
    }
}
