// Stand-in for SoLoader: React Native's native libraries do not exist on a JVM, so there is nothing to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
