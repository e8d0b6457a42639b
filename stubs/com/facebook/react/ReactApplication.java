// Stand-in for React Native's host: the JS engine and renderer cannot load on a JVM. See README, stubs/.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
