// Stand-in for React Native's bridge: the JS engine cannot load on a JVM. See README, stubs/.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A Java-backed array as it crosses the bridge. */
public class WritableNativeArray implements WritableArray {
    /**
     * Values sit in a Java list, read back by cast.
     */
    private final List<Object> mValues = new ArrayList<>();

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) mValues.get(index)).intValue();
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mValues.get(index)).doubleValue();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(Arguments.toPlain(value));
        }
        return list;
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.add(value);
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        // Keeps the reference, so later edits to value show here; React Native's array consumes a
        // pushed map instead.
        mValues.add(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        mValues.add(value);
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
