/*
 * Adds LaunchScreenModule to each React context it is asked for, and no views. Each
 * createNativeModules call builds a new module bound to that context.
 */
package com.draradex.rrgf.module.launch;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers LaunchScreenModule, which JS calls to hide the splash.
 */
public class LaunchScreenReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes this a List<NativeModule> as the interface requires.
        return Arrays.<NativeModule>asList(new LaunchScreenModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
