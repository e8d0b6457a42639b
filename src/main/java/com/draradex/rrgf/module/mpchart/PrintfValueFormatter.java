/*
 * Renders each chart entry value through a printf-style pattern given at construction; a null
 * pattern leaves the empty string in place.
 */
package com.draradex.rrgf.module.mpchart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PrintfValueFormatter implements ValueFormatter {

    private String format = "";

    public PrintfValueFormatter(String format) {
        if (format != null) {
            this.format = format;
        }
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Only value is passed, so the pattern needs one float conversion; for example, "%.1f"
        // turns 3.14f into "3.1".
        return String.format(format, value);
    }
}
