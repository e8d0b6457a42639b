// Stand-in for React Native's host: the JS engine and renderer cannot load on a JVM. See README, stubs/.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

/** The view JS would render into; starting it starts the React instance. */
public class ReactRootView extends FrameLayout {
    private String mJSModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, @Nullable Bundle initialProperties) {
        mJSModuleName = moduleName;
        reactInstanceManager.attachRootView(this);
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }
}
