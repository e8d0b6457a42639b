/*
 * Exposes an XFixedLineChart to React as "MPLineChart". Unlike the bar manager, the chart is
 * itself the React view, so getChart returns it unchanged and the selection listener is built with
 * the chart alone. createViewInstance uses the same marker layout as the bar chart.
 */
package com.draradex.rrgf.module.mpchart;

import com.facebook.react.uimanager.ThemedReactContext;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.XFixedLineChart;
import com.sunbeat.home.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Line chart for JS; the chart itself is the React view.
 */
public class MPLineChartManager extends BaseChartManager<XFixedLineChart> {

    public static final String REACT_CLASS = "MPLineChart";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected XFixedLineChart createViewInstance(ThemedReactContext reactContext) {
        XFixedLineChart chart = new XFixedLineChart(reactContext);
        chart.setMarkerView(new ChartMarkerView(reactContext, R.layout.chart_marker_view, chart));
        new MPChartSelectionEventListener(chart);
        return chart;
    }

    @Override
    protected Chart getChart(XFixedLineChart view) {
        return view;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> events = new HashMap<>();
        // topSelect maps to the same onSelect prop as in the bar manager, so JS can use one
        // handler for both chart types.
        events.put("lineChartSelected", Collections.singletonMap("registrationName", "onLineChartSelected"));
        events.put("topSelect", Collections.singletonMap("registrationName", "onSelect"));
        return events;
    }
}
