/*
 * Shows a popup marker over an MPAndroidChart chart when an entry is highlighted. For line and bar
 * charts, refreshContent fills in the entry's x label and a line with the storage name, the value
 * to two decimals and the unit. For bar charts it also adds a weather line. The values from
 * setStorageName, setUnit and setWeatherMap are read on each refresh, so they must be set before
 * an entry is highlighted. draw then moves the canvas so the marker stays inside the chart
 * horizontally and sits at a fixed height.
 */
package com.draradex.rrgf.module.mpchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.XFixedLineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.draradex.commonutil.formatutil.FormatUtils;
import com.sunbeat.home.R;

import java.util.HashMap;
import java.util.Map;

public class ChartMarkerView extends MarkerView {
    private TextView tvContent;
    private TextView tvDateTime;
    private TextView tvWeather;

    private Entry entity;
    private Chart mChart;

    private String unit;
    private String storageName;
    /**
     * Keys are one-based x indexes, so the bar at x index 0 is looked up under key 1.
     */
    private Map<Integer, String> weatherMap;

    public ChartMarkerView(Context context, int layoutResource, Chart chart) {
        super(context, layoutResource);
        mChart = chart;
        tvContent = (TextView) findViewById(R.id.tv_1);
        tvDateTime = (TextView) findViewById(R.id.tv_2);
        tvWeather = (TextView) findViewById(R.id.tv_3);
    }

    public void setStorageName(String name) {
        storageName = name;
    }

    public void setUnit(String mUnit) {
        this.unit = mUnit;
    }

    public void setWeatherMap(Map<Integer, String> map) {
        this.weatherMap = map;
    }

    @Override
    public int getXOffset(float xpos) {
        int mRight = mChart.getRight();
        int offset;

        // The offset is relative to the touched x, and the width is halved with integer division.
        // Example with width 200 and chart right 1000: at xpos 950, 950+100 exceeds 1000, so the
        // offset is -170 and the marker spans 780 to 980. At xpos 500 the offset is -100, which
        // centres it. At xpos 60 the offset is 40, so the left edge lands at 100.
        if (xpos > getWidth() / 2) {
            if (xpos + getWidth() / 2 > mRight) {
                offset = -getWidth() + 30;
            } else {
                offset = -(getWidth() / 2);
            }
        } else {
            offset = (int) -xpos + getWidth() / 2;
        }

        return offset;
    }

    @Override
    public int getYOffset(float ypos) {
        // The draw override below does not use this value; it works out its own vertical position.
        return 0;
    }

    @Override
    public void draw(Canvas canvas, float posx, float posy) {
        float xpos = posx + getXOffset(posx);
        // ypos ignores posy, so the marker sits at the same height whichever point is touched. For
        // example, a marker 120 high is drawn at y 20.
        float ypos = getHeight() / 2 - 40;
        canvas.translate(xpos, ypos);
        draw(canvas);
        // Translating back restores the canvas for the drawing that the chart does afterwards.
        canvas.translate(-xpos, -ypos);
    }

    // 刷新每次弹出时的labelView
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        this.entity = e;

        if (mChart instanceof XFixedLineChart) {
            // The entry data may be a plain String or a HashMap holding the label under "xValue".
            // Any other type leaves the previous label text in place.
            if (e.getData() instanceof String) {
                String xValue = (String) e.getData();
                tvDateTime.setText(xValue);
            } else if (e.getData() instanceof HashMap) {
                String xValue = (String) ((HashMap) e.getData()).get("xValue");
                tvDateTime.setText(xValue);
            }

            tvDateTime.setTextColor(Color.parseColor("#ffffff"));
            tvDateTime.setVisibility(VISIBLE);

            tvContent.setTextColor(Color.parseColor("#ffffff"));
            if (storageName != null) {
                // The value is formatted with the "0.00" pattern, and the unit from setUnit is
                // appended right after it.
                tvContent.setText(storageName + ": " + FormatUtils.format(e.getVal() + "", "0.00") + unit);
            } else {
                tvContent.setText("");
            }

            // Line charts never show the weather row.
            tvWeather.setVisibility(GONE);

        } else if (mChart instanceof BarChart) {
            if (e.getData() instanceof String) {
                String xValue = (String) e.getData();
                tvDateTime.setText(xValue);
            } else if (e.getData() instanceof HashMap) {
                String xValue = (String) ((HashMap) e.getData()).get("xValue");
                tvDateTime.setText(xValue);
            }

            tvDateTime.setTextColor(Color.parseColor("#ffffff"));
            tvDateTime.setVisibility(VISIBLE);

            tvContent.setTextColor(Color.parseColor("#ffffff"));
            if (storageName != null) {
                tvContent.setText(storageName + ": " + FormatUtils.format(e.getVal() + "", "0.00") + unit);
            } else {
                tvContent.setText("");
            }

            if (weatherMap != null) {
                // The lookup uses the one-based key, so the bar at x index 2 is looked up under
                // key 3.
                if (weatherMap.containsKey(entity.getXIndex() + 1)) {
                    tvWeather.setVisibility(VISIBLE);

                    String value = weatherMap.get(entity.getXIndex() + 1);
                    tvWeather.setTextColor(Color.parseColor("#ffffff"));
                    // The label comes from a string resource, and WeatherHelper turns the stored
                    // value into its description.
                    tvWeather.setText(getContext().getString(R.string.plant_detail_weather_view_1) + " " + WeatherHelper.getWeatherDesc(getContext().getApplicationContext(), value));

                } else {
                    tvWeather.setVisibility(GONE);
                }
            } else {
                tvWeather.setVisibility(GONE);
            }
        }
    }
}
