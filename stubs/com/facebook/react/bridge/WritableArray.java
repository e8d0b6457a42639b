// Stand-in for React Native's bridge: the JS engine cannot load on a JVM. See README, stubs/.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushInt(int value);

    void pushDouble(double value);

    void pushBoolean(boolean value);

    void pushMap(ReadableMap value);

    void pushArray(ReadableArray value);
}
