/*
 * Exposes ChartView to React Native under the name MPChart. Each new view starts with a 50-pixel
 * text size, and the data prop replaces its text and asks for a redraw.
 */
package com.draradex.rrgf.module.mpchart;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ChartViewManager extends SimpleViewManager<ChartView> {

    public static final String REACT_CLASS = "MPChart";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ChartView createViewInstance(ThemedReactContext reactContext) {
        ChartView textView = new ChartView(reactContext);

        // This sets the text paint size and remeasures the text, so it takes effect in the first
        // onDraw.
        textView.setExampleDimension(50.0f);

        return textView;
    }

    @ReactProp(name = "data")
    public void setData(ChartView view, String message) {
        view.setData(message);
        // view.setData remeasures the text but does not invalidate the view, so this call is what
        // makes the new text appear.
        view.invalidate();
    }

}
