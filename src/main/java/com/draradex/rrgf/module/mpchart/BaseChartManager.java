package com.draradex.rrgf.module.mpchart;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Props shared by the bar and line chart managers: the entries, the marker's series name and unit,
 * and the axis and value formats.
 */
public abstract class BaseChartManager<T extends View> extends SimpleViewManager<T> {

    /**
     * The chart inside the managed view; its marker is a ChartMarkerView.
     */
    protected abstract Chart getChart(T view);

    protected ChartMarkerView getMarker(T view) {
        return (ChartMarkerView) getChart(view).getMarkerView();
    }

    /**
     * Each item is {value, xLabel, raw?}. The entry's data is the x label, or with raw the raw map
     * as strings, holding the label under "xValue" unless raw has its own.
     */
    @ReactProp(name = "data")
    public void setData(T view, ReadableArray data) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; data != null && i < data.size(); i++) {
            ReadableMap item = data.getMap(i);
            String xLabel = item.hasKey("xLabel") ? item.getString("xLabel") : null;
            Object entryData = xLabel;
            if (item.hasKey("raw") && item.getMap("raw") != null) {
                HashMap<String, String> raw = new HashMap<>();
                for (Map.Entry<String, Object> field : item.getMap("raw").toHashMap().entrySet()) {
                    raw.put(field.getKey(), field.getValue() == null ? null : String.valueOf(field.getValue()));
                }
                raw.putIfAbsent("xValue", xLabel);
                entryData = raw;
            }
            entries.add(new Entry((float) item.getDouble("value"), i, entryData));
        }
        getChart(view).setEntries(entries);
    }

    @ReactProp(name = "name")
    public void setName(T view, String name) {
        getMarker(view).setStorageName(name);
    }

    @ReactProp(name = "unit")
    public void setUnit(T view, String unit) {
        getMarker(view).setUnit(unit);
    }

    /**
     * A printf pattern for the y-axis labels, such as "%.1f".
     */
    @ReactProp(name = "yAxisFormat")
    public void setYAxisFormat(T view, String format) {
        getChart(view).getAxisLeft().setValueFormatter(format == null ? null : new CustomYAxisValueFormatter(format));
    }

    /**
     * {pattern, suffix?}: a DecimalFormat pattern for the y-axis labels and text put after each.
     */
    @ReactProp(name = "yAxisNumberFormat")
    public void setYAxisNumberFormat(T view, ReadableMap format) {
        getChart(view).getAxisLeft().setValueFormatter(format == null ? null : new MyYAxisValueFormatter(
                format.hasKey("pattern") ? format.getString("pattern") : null, null,
                format.hasKey("suffix") ? format.getString("suffix") : null));
    }

    /**
     * A printf pattern for the value drawn at each entry; without it no values are drawn.
     */
    @ReactProp(name = "valueFormat")
    public void setValueFormat(T view, String format) {
        getChart(view).setValueFormatter(format == null ? null : new PrintfValueFormatter(format));
    }
}
