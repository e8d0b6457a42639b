/*
 * Adds RNSharedPreferencesModule, which JS calls "SharedPreferences", to each React context and
 * registers no views. Each createNativeModules call builds a fresh module bound to the given
 * context; the stored values live in the preferences file, not in the module.
 */
package com.draradex.rrgf.module.sharepreferences;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers RNSharedPreferencesModule, through which JS keeps values (such as the token) natively.
 */
public class RNSharedPreferencesReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new RNSharedPreferencesModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
