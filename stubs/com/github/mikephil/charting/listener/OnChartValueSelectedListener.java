// Stand-in for the MPAndroidChart fork's renderer: the app's fork (with XFixedLineChart) is not available to this build.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Told when a highlight selects an entry or clears. */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
