package com.draradex.rrgf.module.launch;

import android.app.Activity;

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
        // that calls this React method. With no current activity there is no splash to hide.
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current activity must be a MyReactActivity; any other activity makes this
                // cast throw.
                MyReactActivity activity = (MyReactActivity) currentActivity;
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
