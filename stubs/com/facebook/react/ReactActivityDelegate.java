// Stand-in for React Native's host: the JS engine and renderer cannot load on a JVM. See README, stubs/.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import javax.annotation.Nullable;

/**
 * Starts the app's main component when the activity is created and tells the instance manager
 * which activity is resumed. mReactDelegate and getPlainActivity() are read by reflection.
 */
public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactDelegate mReactDelegate;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected @Nullable Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getPlainActivity().getApplication()).getReactNativeHost();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        mReactDelegate = new ReactDelegate(getPlainActivity(), getReactNativeHost(), getLaunchOptions());
        if (mMainComponentName != null) {
            loadApp(mMainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        mReactDelegate.loadApp(appKey);
        getPlainActivity().setContentView(mReactDelegate.getReactRootView());
    }

    protected void onResume() {
        getReactNativeHost().getReactInstanceManager().onHostResume(getPlainActivity());
    }

    protected void onDestroy() {
        getReactNativeHost().getReactInstanceManager().onHostDestroy(getPlainActivity());
    }

    protected Context getContext() {
        return mActivity;
    }

    private Activity getPlainActivity() {
        return (Activity) getContext();
    }
}
