/*
 * Drives the app's chart view managers the way JS does. Each test sets up the main activity under
 * Robolectric, looks up a manager by its registered name, creates a view, pushes props through
 * updateProperties, and then selects or clears a value on the underlying chart. Results are
 * checked at two ends: the last call recorded on the React context (view id, event name, payload)
 * and the texts in the chart's marker view. The tests share no state, because each one sets up its
 * own activity and context.
 */
package com.draradex.rrgf.module.mpchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;
import com.sunbeat.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MPChartPackageTest {

    /** The running app's React context, whose view managers JS uses. */
    private ReactApplicationContext reactContext() {
        // The React context is reached through the application, so the activity has to be fully
        // set up before the context can be read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (ReactApplicationContext) ((MainApplication) activity.getApplication()).getReactContext();
    }

    /**
     * Builds one data point in the shape the chart managers read: a numeric value and the label
     * shown for it on the x axis.
     */
    private static WritableMap entry(double value, String xLabel) {
        WritableMap entry = Arguments.createMap();
        entry.putDouble("value", value);
        entry.putString("xLabel", xLabel);
        return entry;
    }

    /**
     * Returns the most recent call the context recorded. With no calls yet, get(-1) throws an
     * index error, so this is only called after a selection.
     */
    private static Object[] lastJSCall(ReactApplicationContext ctx) {
        List<Object[]> calls = ctx.getJSCalls();
        return calls.get(calls.size() - 1);
    }

    /**
     * Reads the current text of one view inside the chart's marker, found by resource id.
     */
    private static String text(Chart chart, int id) {
        return ((TextView) chart.getMarkerView().findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void textViewDrawsDataProp() {
        ReactApplicationContext ctx = reactContext();
        Activity activity = ctx.getCurrentActivity();
        // Looked up by its registered name, exactly as JS would name it. The view it creates must
        // be a ChartView or the cast fails.
        ViewManager manager = ctx.getViewManager("MPChart");
        ChartView view = (ChartView) manager.createView(new ThemedReactContext(ctx, activity));

        WritableMap props = Arguments.createMap();
        props.putString("data", "42");
        // The "data" prop is a plain string here, and the assertion below expects it back
        // unchanged from the view.
        manager.updateProperties(view, props);

        assertEquals("42", view.getExampleString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void barSelectionReachesJsAndMarker() {
        ReactApplicationContext ctx = reactContext();
        Activity activity = ctx.getCurrentActivity();
        ViewManager manager = ctx.getViewManager("MPBarChart");
        // The bar manager wraps its chart in a layout, and the chart is that layout's first child.
        SubLinearLayout view = (SubLinearLayout) manager.createView(new ThemedReactContext(ctx, activity));
        // This id is what the emitted event carries as its target, which is checked below.
        view.setId(7);

        WritableArray data = Arguments.createArray();
        WritableMap first = entry(12.345, "08:00");
        WritableMap raw = Arguments.createMap();
        raw.putString("time", "2024-05-01 08:00");
        // The raw map rides along with the first entry. Its fields come back in the event's
        // rawValue, together with the entry's xLabel under "xValue".
        first.putMap("raw", raw);
        data.pushMap(first);
        data.pushMap(entry(3, "09:00"));
        WritableMap weather = Arguments.createMap();
        // The line-chart test passes no weather and gets tv_3 GONE, so this map is what makes tv_3
        // visible here.
        weather.putString("1", "sunny");
        WritableMap props = Arguments.createMap();
        props.putArray("data", data);
        props.putString("name", "Power");
        props.putString("unit", "kW");
        props.putMap("weather", weather);
        props.putString("yAxisFormat", "%.1f");
        // valueFormat shapes the marker value, so 12.345 with "%.2f" becomes "12.35", giving
        // "Power: 12.35kW" (name, colon, value, unit).
        props.putString("valueFormat", "%.2f");
        manager.updateProperties(view, props);

        Chart chart = (Chart) view.getChildAt(0);
        // Highlight(0, 0) selects x index 0 in data set 0. Passing true makes the chart call its
        // selection listener, which is what sends the event to JS.
        chart.highlightValue(new Highlight(0, 0), true);

        Object[] call = lastJSCall(ctx);
        // The event goes through the "receiveEvent" emitter call with target id, event name and
        // payload, in that order.
        assertEquals("receiveEvent", call[0]);
        assertEquals(7, call[1]);
        assertEquals("barChartSelected", call[2]);
        Map<String, Object> event = ((WritableMap) call[3]).toHashMap();
        assertEquals(0, event.get("xIndex"));
        // The tolerance is needed because chart entries hold float values, so 12.345 does not come
        // back exactly.
        assertEquals(12.345, (Double) event.get("yValue"), 1e-5);
        Map<String, Object> rawValue = (Map<String, Object>) event.get("rawValue");
        assertEquals("2024-05-01 08:00", rawValue.get("time"));
        assertEquals("08:00", rawValue.get("xValue"));

        assertEquals("Power: 12.35kW", text(chart, R.id.tv_1));
        assertEquals("08:00", text(chart, R.id.tv_2));
        assertEquals("Weather: Sunny", text(chart, R.id.tv_3));
        assertEquals(View.VISIBLE, chart.getMarkerView().findViewById(R.id.tv_3).getVisibility());

        // Drawing runs the axis and value formats and the marker.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

        // Clearing the selection with null sends "topSelect" with xIndex -1 instead of the bar
        // event.
        chart.highlightValue(null, true);
        call = lastJSCall(ctx);
        assertEquals(7, call[1]);
        assertEquals("topSelect", call[2]);
        assertEquals(-1, ((WritableMap) call[3]).getInt("xIndex"));

        // Both event names must appear in the exported direct-event constants, or JS could not
        // subscribe to them.
        Map<String, Object> exported = manager.getExportedCustomDirectEventTypeConstants();
        assertTrue(exported.containsKey("barChartSelected"));
        assertTrue(exported.containsKey("topSelect"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lineSelectionSendsLineEvent() {
        ReactApplicationContext ctx = reactContext();
        Activity activity = ctx.getCurrentActivity();
        ViewManager manager = ctx.getViewManager("MPLineChart");
        // The line manager returns the chart itself, with no wrapper layout around it.
        Chart chart = (Chart) manager.createView(new ThemedReactContext(ctx, activity));
        chart.setId(8);

        WritableArray data = Arguments.createArray();
        data.pushMap(entry(5, "Mon"));
        data.pushMap(entry(6, "Tue"));
        WritableMap props = Arguments.createMap();
        props.putArray("data", data);
        props.putString("name", "Energy");
        props.putString("unit", "kWh");
        manager.updateProperties(chart, props);

        // Selects the second entry (x index 1, value 6).
        chart.highlightValue(new Highlight(1, 0), true);

        Object[] call = lastJSCall(ctx);
        assertEquals(8, call[1]);
        assertEquals("lineChartSelected", call[2]);
        WritableMap event = (WritableMap) call[3];
        assertEquals(1, event.getInt("xIndex"));
        assertEquals(6.0, event.getDouble("yValue"), 1e-6);
        // With no valueFormat prop the marker still shows two decimals: 6 becomes "6.00".
        assertEquals("Energy: 6.00kWh", text(chart, R.id.tv_1));
        assertEquals("Tue", text(chart, R.id.tv_2));
        // No weather prop was passed, so the weather line stays hidden.
        assertEquals(View.GONE, chart.getMarkerView().findViewById(R.id.tv_3).getVisibility());
        assertTrue(manager.getExportedCustomDirectEventTypeConstants().containsKey("lineChartSelected"));
    }
}
