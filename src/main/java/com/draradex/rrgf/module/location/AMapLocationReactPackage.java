/*
 * Registers the location native module with React Native. Each call to createNativeModules builds
 * a new AMapLocationReactModule bound to the given context.
 */
package com.draradex.rrgf.module.location;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AMapLocationReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        AMapLocationReactModule module = new AMapLocationReactModule(reactContext);
        return Arrays.<NativeModule>asList(module);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This package adds no native UI components, so it returns an empty list of view managers.
        return Collections.emptyList();
    }
}
