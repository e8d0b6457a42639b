// Stand-in for React Native's host: the JS engine and renderer cannot load on a JVM. See README, stubs/.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import javax.annotation.Nullable;

/** Holds the activity's root view; MyReactActivityDelegate reads mReactRootView by reflection. */
public class ReactDelegate {
    private final Activity mActivity;
    private final ReactNativeHost mReactNativeHost;
    private final Bundle mLaunchOptions;
    private ReactRootView mReactRootView;

    public ReactDelegate(Activity activity, ReactNativeHost reactNativeHost, @Nullable Bundle launchOptions) {
        mActivity = activity;
        mReactNativeHost = reactNativeHost;
        mLaunchOptions = launchOptions;
    }

    public void loadApp(String appKey) {
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = new ReactRootView(mActivity);
        mReactRootView.startReactApplication(mReactNativeHost.getReactInstanceManager(), appKey, mLaunchOptions);
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }
}
