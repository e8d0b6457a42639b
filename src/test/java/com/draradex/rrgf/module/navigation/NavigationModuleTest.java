/*
 * Exercises the navigation native module that JS calls. startConfig picks a configuration screen
 * by config type and stores help-file URLs; navToWebView opens the web page screen; setLanguage
 * changes the app locale; and startActivityFromJS rejects a class it cannot find. Each navigation
 * is read back from Robolectric's queue of started activities, in start order.
 */
package com.draradex.rrgf.module.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.configlib.activity.ApModeWiFiFormDataActivity;
import com.draradex.configlib.activity.GrowattConfigFirstActivity;
import com.draradex.configlib.activity.SmartBleLinkWiFiFormActivity;
import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.MainApplication;
import com.draradex.rrgf.activity.WebViewActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NavigationModuleTest {

    /**
     * Pops the next started activity and checks its class. If nothing was started, the intent is
     * null and this fails with a NullPointerException rather than an assertion message.
     */
    private static Intent next(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void jsReachesEveryFlow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The module is fetched by its registered name, exactly as it stands.
        NavigationModule module = (NavigationModule) ((MainApplication) activity.getApplication()).getReactContext()
                .getNativeModule("NativeNavigateMoudle");

        WritableMap doc = Arguments.createMap();
        doc.putString("type", "DOC");
        doc.putString("scene", "wifiAP");
        // Each file entry has a type and a scene, and its URL is stored under the key
        // "<scene>_<type>", here "wifiAP_DOC".
        doc.putString("fileUrl", "https://help.example/ap.pdf");
        WritableArray files = Arguments.createArray();
        files.pushMap(doc);
        module.startConfig("123", "smartblelink", "M", "1", "2", "en", "u1", files);
        // The "smartblelink" type opens its own form and passes the logger serial and config type
        // on as extras.
        Intent form = next(SmartBleLinkWiFiFormActivity.class);
        assertEquals("123", form.getStringExtra("loggerSn"));
        assertEquals("smartblelink", form.getStringExtra("configType"));
        assertEquals("https://help.example/ap.pdf", SharedPrefUtil.getString(activity, "wifiAP_DOC"));

        module.startConfig("123", "Growatt", "M", "1", "2", "en", "u1", Arguments.createArray());
        assertEquals("123", next(GrowattConfigFirstActivity.class).getStringExtra("loggerSn"));
        // Any config type outside the two named ones falls through to the AP-mode form, with
        // configType set to "ap".
        module.startConfig("123", "Other", "M", "1", "2", "en", "u1", Arguments.createArray());
        assertEquals("ap", next(ApModeWiFiFormDataActivity.class).getStringExtra("configType"));
        // After two calls with empty file lists the stored URL reads empty, so a URL from an
        // earlier call does not carry over.
        assertEquals("", SharedPrefUtil.getString(activity, "wifiAP_DOC"));

        WritableMap page = Arguments.createMap();
        page.putString("url", "https://help.example/");
        module.navToWebView(page);
        assertEquals("https://help.example/", next(WebViewActivity.class).getStringExtra("url"));

        module.setLanguage("pt");
        // The new locale is set on the application context's resources, not only on the activity.
        assertEquals(new Locale("pt"), activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0));
        // An unknown class name is reported back to JS as an illegal-argument error instead of
        // crashing.
        assertThrows(JSApplicationIllegalArgumentException.class, () -> module.startActivityFromJS("com.example.Missing", "{}"));
    }
}
