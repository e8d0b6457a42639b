/*
 * Registers WifiLogModule with React Native: each call to createNativeModules builds one new
 * module for the given context, and the package adds no view managers.
 */
package com.draradex.rrgf.module.wifilog;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WifiLogPackage implements ReactPackage{
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers cannot add to it.
        return Arrays.<NativeModule>asList(new WifiLogModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
