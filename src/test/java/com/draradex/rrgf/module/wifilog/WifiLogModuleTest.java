/*
 * Adds two configuration log events through WiFiLoggerHelper, then reads and removes them through
 * the wifi log native module as JS would. Promises are built so that resolve and reject both
 * append their first argument to a list. The flag used when adding an event decides which fields
 * its entry carries. Removal by id is checked by reading the log again.
 */
package com.draradex.rrgf.module.wifilog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.draradex.configlib.help.WiFiLoggerDataInstance;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiLogModuleTest {

    @Test
    public void configurationEventsAreReadAndRemovedByJs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WifiLogModule module = (WifiLogModule) ((MainApplication) activity.getApplication()).getReactContext()
                .getNativeModule("WifiLogMoudle");
        // The SSID is set before adding, so the special-info entry below picks it up.
        WiFiLoggerDataInstance.getInstance().setRouterSSID("Home");
        WiFiLoggerHelper.addLog(activity, 1015, WiFiLoggerHelper.PUBLIC_INFO_FLAG, "");
        // Public-info entries carry phoneSystem but no ssid. Special-info entries carry ssid but
        // no phoneSystem.
        WiFiLoggerHelper.addLog(activity, 1017, WiFiLoggerHelper.SPECIAL_INFO_FLAG, "v");

        // Both entries come back, in the order they were added.
        ReadableArray log = readLog(module);
        assertEquals(2, log.size());
        ReadableMap first = log.getMap(0);
        ReadableMap second = log.getMap(1);
        assertEquals("1015", first.getString("eventCode"));
        assertEquals("Android", first.getString("phoneSystem"));
        assertNull(first.getString("ssid"));
        assertEquals("1017", second.getString("eventCode"));
        assertEquals("Home", second.getString("ssid"));
        assertNull(second.getString("phoneSystem"));

        WritableArray ids = Arguments.createArray();
        ids.pushString(String.valueOf(first.getInt("id")));
        // A non-numeric id is mixed in; the removal still resolves true, so an id that cannot be
        // parsed does not fail the call.
        ids.pushString("x");
        List<Object> removed = new ArrayList<>();
        module.removeLog(ids, new PromiseImpl(args -> removed.add(args[0]), args -> removed.add(args[0])));
        assertEquals(true, removed.get(0));

        log = readLog(module);
        assertEquals(1, log.size());
        assertEquals("1017", log.getMap(0).getString("eventCode"));
        // The remaining entry is the second one, so only the id that was named got removed.
        assertFalse(log.getMap(0).getInt("id") == first.getInt("id"));
    }

    /**
     * Reads at most ten entries. A rejection would leave a non-array in the list and fail the
     * cast, so it cannot pass unnoticed.
     */
    private static ReadableArray readLog(WifiLogModule module) {
        List<Object> result = new ArrayList<>();
        module.readLog(10, new PromiseImpl(args -> result.add(args[0]), args -> result.add(args[0])));
        return (ReadableArray) result.get(0);
    }
}
