// Stand-in for React Native's UI manager: the native renderer cannot load on a JVM. See README, stubs/.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Makes the native views of one JS component type. */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
