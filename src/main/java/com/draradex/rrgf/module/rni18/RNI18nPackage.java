/*
 * Registers nothing with React: both factory methods hand back empty immutable lists, so including
 * it in the package list has no effect on modules or views.
 */
package com.draradex.rrgf.module.rni18;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Listed by MainApplication; it registers no native module and no view.
 */
public class RNI18nPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
