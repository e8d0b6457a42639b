// Stand-in for React Native's bridge: the JS engine cannot load on a JVM. See README, stubs/.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
