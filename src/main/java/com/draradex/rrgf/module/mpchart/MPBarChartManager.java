/*
 * Exposes a BarChart to React as "MPBarChart". createViewInstance wraps the chart in a
 * SubLinearLayout, gives it a ChartMarkerView and attaches a selection listener built with both
 * layout and chart. Every base-class prop reaches the chart through getChart. The weather prop
 * feeds the marker, and the exported event map binds native event names to the JS props
 * onBarChartSelected and onSelect.
 */
package com.draradex.rrgf.module.mpchart;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.sunbeat.home.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bar chart for JS. The React view is a SubLinearLayout holding the chart, so selection events are
 * addressed to the layout.
 */
public class MPBarChartManager extends BaseChartManager<SubLinearLayout> {

    public static final String REACT_CLASS = "MPBarChart";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected SubLinearLayout createViewInstance(ThemedReactContext reactContext) {
        SubLinearLayout layout = new SubLinearLayout(reactContext);
        BarChart chart = new BarChart(reactContext);
        layout.addView(chart, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        chart.setMarkerView(new ChartMarkerView(reactContext, R.layout.chart_marker_view, chart));
        new MPBarChartSelectionEventListener(layout, chart);
        return layout;
    }

    @Override
    protected Chart getChart(SubLinearLayout view) {
        // Relies on createViewInstance adding the chart as the layout's first child. Inserting
        // another view before it would break every prop that calls getChart.
        return (Chart) view.getChildAt(0);
    }

    /**
     * Weather text by one-based x index, e.g. {"1": "sunny"} for the first bar.
     */
    @ReactProp(name = "weather")
    public void setWeather(SubLinearLayout view, ReadableMap weather) {
        Map<Integer, String> weatherMap = null;
        if (weather != null) {
            weatherMap = new HashMap<>();
            for (Map.Entry<String, Object> day : weather.toHashMap().entrySet()) {
                // Keys must be decimal integers: {"1":"sunny"} maps 1 to "sunny", while a key like
                // "a" makes Integer.valueOf throw NumberFormatException.
                weatherMap.put(Integer.valueOf(day.getKey()), String.valueOf(day.getValue()));
            }
        }
        // A null prop passes null, clearing the marker's weather map.
        getMarker(view).setWeatherMap(weatherMap);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        Map<String, Object> events = new HashMap<>();
        events.put("barChartSelected", Collections.singletonMap("registrationName", "onBarChartSelected"));
        events.put("topSelect", Collections.singletonMap("registrationName", "onSelect"));
        return events;
    }
}
