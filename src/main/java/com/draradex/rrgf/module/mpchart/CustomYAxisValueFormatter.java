package com.draradex.rrgf.module.mpchart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class CustomYAxisValueFormatter implements YAxisValueFormatter {
    private String FormAt = "";

    public CustomYAxisValueFormatter(String position) {
        FormAt = position;
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // FormAt is a Formatter pattern taking one float: "%.1f" turns 2.345 into "2.3".
        return String.format(FormAt, value);
    }
}
