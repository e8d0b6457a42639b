/*
 * Relays chart value selections to JavaScript as React Native events addressed to the chart's view
 * id. The one-argument constructor both stores the chart and registers this object as its
 * selection listener, and both callbacks read that stored chart for its context and id. A
 * selection sends the x index, the y value and, when the entry carries a HashMap, its pairs under
 * rawValue; clearing the selection sends an x index of -1.
 */
package com.draradex.rrgf.module.mpchart;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.HashMap;

/**
 * 图表点击事件
 */
public class MPChartSelectionEventListener implements OnChartValueSelectedListener {

    private Chart chart = null;

    public MPChartSelectionEventListener() {

    }

    public MPChartSelectionEventListener(Chart chart) {
        this.chart = chart;
        this.chart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
        WritableMap map = Arguments.createMap();
        map.putInt("xIndex", entry.getXIndex());
        map.putDouble("yValue", entry.getVal());
        // A null or non-map payload fails this test, so rawValue is then left out of the event.
        if (entry.getData() instanceof HashMap) {
            WritableMap mapData = Arguments.createMap();
            HashMap<String, String> data = (HashMap<String, String>)entry.getData();
            for (String key : data.keySet()) {
                mapData.putString(key, data.get(key));
            }

            map.putMap("rawValue", mapData);
        }

        // This cast holds only when the chart was built with a themed React context.
        ThemedReactContext reactContext = (ThemedReactContext) chart.getContext();

        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                chart.getId(),
                "lineChartSelected",
                map
        );
    }

    @Override
    public void onNothingSelected() {
        WritableMap map = Arguments.createMap();
        // An x index of -1 marks that no point is selected.
        map.putInt("xIndex", -1);

        ThemedReactContext reactContext = (ThemedReactContext) chart.getContext();
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(chart.getId(), "topSelect", map);
    }
}
