// Stand-in for React Native's UI manager: the native renderer cannot load on a JVM. See README, stubs/.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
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

    /**
     * Applies props from JS: each public @ReactProp setter (this class's or inherited) whose name is
     * in props gets the value converted to its parameter type; a null value arrives as null, 0 or
     * false.
     */
    public void updateProperties(T view, ReadableMap props) {
        HashMap<String, Object> values = props.toHashMap();
        for (Method setter : getClass().getMethods()) {
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            if (prop == null || setter.isBridge() || !props.hasKey(prop.name())) {
                continue;
            }
            Class<?> type = setter.getParameterTypes()[1];
            Object value = values.get(prop.name()) == null ? nullValue(type) : propValue(props, prop.name(), type);
            try {
                setter.invoke(this, view, value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                throw new RuntimeException("Error while updating prop " + prop.name() + " of " + getName(), cause);
            }
        }
    }

    private static Object propValue(ReadableMap props, String name, Class<?> type) {
        if (type == String.class) {
            return props.getString(name);
        } else if (type == int.class) {
            return (int) props.getDouble(name);
        } else if (type == float.class) {
            return (float) props.getDouble(name);
        } else if (type == double.class) {
            return props.getDouble(name);
        } else if (type == boolean.class) {
            return props.getBoolean(name);
        } else if (type == ReadableMap.class) {
            return props.getMap(name);
        } else if (type == ReadableArray.class) {
            return props.getArray(name);
        }
        throw new IllegalArgumentException("Unsupported prop type " + type.getName() + " for " + name);
    }

    private static Object nullValue(Class<?> type) {
        if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == boolean.class) {
            return false;
        }
        return null;
    }
}
