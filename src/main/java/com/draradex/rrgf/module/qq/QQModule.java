package com.draradex.rrgf.module.qq;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The module QQPackage registers; it exposes no methods to JS.
 */
public class QQModule extends ReactContextBaseJavaModule {
    public QQModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QQModule";
    }
}
