package com.draradex.rrgf.module.launch;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.draradex.rrgf.MyReactActivity;

public class LaunchScreenModule extends ReactContextBaseJavaModule {
    public LaunchScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void hide() {
        // hideSplash changes views, so it is posted to the UI thread rather than run on the thread
        // that calls this React method.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current activity must be a MyReactActivity; any other activity makes this
                // cast throw.
                MyReactActivity activity = (MyReactActivity) getCurrentActivity();
                activity.hideSplash();
            }
        });

    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name.
        return "LaunchScreen";
    }
}
