/*
 * Forwards MPAndroidChart selection callbacks to React Native as events addressed to the wrapping
 * view group's id. A selected entry becomes a "barChartSelected" event carrying its x index, y
 * value and optional string payload. Clearing the selection sends a "topSelect" event instead.
 * Both callbacks use the view group to get the React context and the target id.
 */
package com.draradex.rrgf.module.mpchart;

import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Iterator;

public class MPBarChartSelectionEventListener implements OnChartValueSelectedListener {
    private Chart chart = null;
    private ViewGroup viewGroup = null;


    public MPBarChartSelectionEventListener() {
    }

    /**
     * Registers this listener on the chart, so selection callbacks reach it only after this
     * constructor has run.
     */
    public MPBarChartSelectionEventListener(ViewGroup viewGroup, Chart chart) {
        this.chart = chart;
        this.viewGroup = viewGroup;
        this.chart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        WritableMap event = Arguments.createMap();
        event.putInt("xIndex", e.getXIndex());
        event.putDouble("yValue", e.getVal());

        // The entry's attached data is forwarded only when it is a HashMap, with each value copied
        // as a string under "rawValue". Any other payload is left out of the event.
        if (e.getData() instanceof java.util.HashMap) {
            WritableMap dataEvent = Arguments.createMap();
            java.util.Map<String,String> eventDataMap = (java.util.HashMap) e.getData();

            Iterator<String> dataKeys = eventDataMap.keySet().iterator();
            while (dataKeys.hasNext()) {
                String dataKey = dataKeys.next();
                dataEvent.putString(dataKey, eventDataMap.get(dataKey));
            }

            event.putMap("rawValue", dataEvent);

        }

        ((ThemedReactContext) viewGroup.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                viewGroup.getId(),
                "barChartSelected",
                event);
    }

    @Override
    public void onNothingSelected() {
        WritableMap event = Arguments.createMap();
        // Deselection is sent as xIndex -1 with no yValue, so -1 serves as the sentinel for
        // nothing selected.
        event.putInt("xIndex", -1);

        ((ThemedReactContext) viewGroup.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(
                viewGroup.getId(),
                "topSelect",
                event);
    }
}
