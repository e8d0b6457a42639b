// Stand-in for JPush's React Native module: the push service cannot be reached from here.
package cn.jiguang.plugins.push;

import android.app.Application;

public class JPushModule {
    /** The real SDK watches activities to report app opens; with no push service there is nothing to report. */
    public static void registerActivityLifecycle(Application application) {
    }
}
