// Stand-in for React Native's bridge: the JS engine cannot load on a JVM. See README, stubs/.
package com.facebook.react.bridge;

/** A JS-side module; calls to it are recorded by ReactContext.getJSModule. */
public interface JavaScriptModule {
}
