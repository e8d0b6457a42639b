package com.draradex.rrgf.module.location;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The module AMapLocationReactPackage registers; it exposes no methods to JS.
 */
public class AMapLocationReactModule extends ReactContextBaseJavaModule {
    public AMapLocationReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AMapLocation";
    }
}
