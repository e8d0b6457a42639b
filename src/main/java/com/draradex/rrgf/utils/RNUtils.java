/*
 * Converts org.json trees into React Native bridge maps and arrays so native data can be handed to
 * JavaScript. convertJsonToMap and convertJsonToArray call each other for nested objects and
 * arrays, building a fresh native container at each level. Both dispatch on each value's runtime
 * type in the same order, and anything unmatched is stored as its toString text.
 */
package com.draradex.rrgf.utils;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNUtils {

    /**
     * 转换jObject到WriteableMap对象
     *
     * @param json json对象
     * @return WriteableMap
     */
    public static WritableMap convertJsonToMap(JSONObject json) {
        if (json ==null) return null;

        WritableMap ret = new WritableNativeMap();

        // A JSONException anywhere in this loop, including one from a nested array, stops
        // conversion. The map keeps the entries already added and gains an "error" string entry,
        // so callers get a map instead of an exception.
        try {
            Iterator<String> iterator = json.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = json.get(key);

                // JSONObject.NULL matches none of these types and falls to the last branch, stored
                // as the string "null". Long values are widened to double, which is exact only up
                // to 2^53 in magnitude.
                if (value instanceof JSONObject) {
                    //  ReadableMap/WriteableMap
                    ret.putMap(key, convertJsonToMap((JSONObject) value));

                } else if (value instanceof JSONArray) {
                    // ReadableArray/WriteableArray
                    ret.putArray(key, convertJsonToArray((JSONArray) value));
                } else if (value instanceof Boolean) {
                    // Boolean
                    ret.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    // Integer
                    ret.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    // Double
                    ret.putDouble(key, (Long) value);
                } else if (value instanceof Double) {
                    // Double
                    ret.putDouble(key, (Double) value);
                } else if (value instanceof String) {
                    // 字符串
                    ret.putString(key, (String) value);
                } else {
                    // 未知类型也一律转为字符串
                    ret.putString(key, value.toString());
                }
            }
        } catch (JSONException ex) {
            ret.putString("error", "Failed to convert JSONObject to WriteableMap: " + ex.getMessage());
        }
        return ret;
    }

    /**
     * Unlike convertJsonToMap, this lets JSONException propagate; when called from there, it lands
     * in that method's catch and becomes the error entry.
     */
    public static WritableArray convertJsonToArray(JSONArray array) throws JSONException {
        WritableArray ret = new WritableNativeArray();

        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            // Elements are pushed in index order with the same type mapping as convertJsonToMap,
            // so nested objects go through that method and its error handling.
            if (value instanceof JSONObject) {
                //  ReadableMap/WriteableMap
                ret.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                // ReadableArray/WriteableArray
                ret.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                // Boolean
                ret.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                // Integer
                ret.pushInt((Integer) value);
            } else if (value instanceof Long) {
                // Double
                ret.pushDouble((Long) value);
            } else if (value instanceof Double) {
                // Double
                ret.pushDouble((Double) value);
            } else if (value instanceof String) {
                // 字符串
                ret.pushString((String) value);
            } else {
                // 未知类型也一律转为字符串
                ret.pushString(value.toString());
            }
        }
        return ret;
    }
}
