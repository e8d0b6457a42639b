/*
 * Starts MainActivity with the French qualifier and checks the launch sequence: the content root
 * holds the React root view under a splash view, the native modules are registered, and
 * LaunchScreen.hide removes the splash. The test then checks the stored language value, and calls
 * hide again once no activity is current, which must not throw.
 */
package com.draradex.rrgf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draradex.basecomponent.constant.SharedPreKey;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.rrgf.module.launch.LaunchScreenModule;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @Config(qualifiers = "fr")
    public void startShowsSplashUntilJsHidesIt() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        FrameLayout root = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Two children: child 0 is the React root view for module "rrgf", and the other is the
        // splash, which hide must remove.
        assertEquals(2, root.getChildCount());
        assertEquals("rrgf", ((ReactRootView) root.getChildAt(0)).getJSModuleName());

        ReactContext reactContext = ((MainApplication) activity.getApplication()).getReactContext();
        assertNotNull(reactContext.getNativeModule("WifiLogMoudle"));
        assertNotNull(reactContext.getNativeModule("NativeNavigateMoudle"));
        assertEquals(activity, reactContext.getCurrentActivity());

        ((LaunchScreenModule) reactContext.getNativeModule("LaunchScreen")).hide();
        // Runs the looper 1100 ms ahead, so a delayed removal of the splash has run before the
        // child count is checked.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof ReactRootView);

        // Under the fr qualifier, the start must store 7 under LAN_DEFAULT.
        assertEquals(7, SharedPrefUtil.getInt(activity, SharedPreKey.LAN_DEFAULT));

        // JS calls hide again while no activity is current, as during a reload.
        screen.pause().stop().destroy();
        assertNull(reactContext.getCurrentActivity());
        ((LaunchScreenModule) reactContext.getNativeModule("LaunchScreen")).hide();
        ShadowLooper.idleMainLooper();
    }
}
