/*
 * Runs ConfigHelper's configuration and verification observables against LoggerDevice instances on
 * loopback. Each test checks the value the observable emits, what the device received, the
 * progress messages and the event codes stored through LoggerDao. startApp builds MainActivity,
 * registers ConfigScreen so Robolectric can build it for the helper, and records how many event
 * records already exist; eventCodes then returns only the codes added after that point. await
 * subscribes and pumps the main looper on real time, because this class installs no test
 * scheduler.
 */
package com.draradex.configlib.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.javautil.ReflectUtil;
import com.draradex.configlib.bean.LoggerBean;
import com.draradex.configlib.db.LoggerDao;
import com.draradex.configlib.rxjava.transformer.ConfigingShowStatusTf;
import com.draradex.rrgf.MainActivity;
import com.draradex.rxnetaction.wifi.WiFiSecureType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import standin.LoggerDevice;

/**
 * ConfigHelper against standin.LoggerDevice on 127.0.0.1: configlib.logger.host and
 * configlib.logger.port send every datagram there.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {
    /**
     * Collects each message the helper passes to listener; the first test expects four after one
     * configuration and three verifications.
     */
    private final List<String> progress = new ArrayList<>();
    private final ConfigingShowStatusTf.ConfigProgressListener listener = progress::add;
    private ConfigHelper helper;
    private Context context;
    /**
     * eventCodes skips this many records from the front of the list.
     */
    private int eventsBefore;

    /** A bare screen on the configuration screens' base, for ConfigHelper to run in. */
    public static class ConfigScreen extends AbstractActivity {
    }

    @Before
    public void startApp() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = main.getApplicationContext();
        // The ActivityInfo registers ConfigScreen under the app's package, so buildActivity can
        // resolve it before the helper is created from it.
        ActivityInfo info = new ActivityInfo();
        info.packageName = context.getPackageName();
        info.name = ConfigScreen.class.getName();
        shadowOf(context.getPackageManager()).addOrUpdateActivity(info);
        helper = new ConfigHelper(Robolectric.buildActivity(ConfigScreen.class).setup().get());
        System.setProperty("configlib.logger.host", "127.0.0.1");
        eventsBefore = eventCodes().size();
    }

    @Test
    public void loggerTakesTheRouterSettingsAndIsCheckedAfterwards() throws Exception {
        // The phone's lease on the router's network, for the broadcast that the host setting replaces.
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007f;
        lease.netmask = 0x000000ff;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lease);

        // Two devices: the first is the one to configure, and the second serves as a logger that
        // has not linked, for the negative verification.
        try (LoggerDevice logger = new LoggerDevice("SN0001", "10.10.100.254", "ACCF23A0B1C2", "LOGGER-1");
             LoggerDevice unlinked = new LoggerDevice("SN0002", "10.10.100.254", "ACCF23A0B1C3", "LOGGER-2")) {
            pointAt(logger);
            // The configuration emits true within 10 seconds, and the device must then hold the
            // router SSID, the key, STA mode and a linked state.
            assertEquals(true, await(helper.configObservable("Home", null, "WPA2PSK", "AES", "secret123",
                    WiFiSecureType.WPA2, "AP_SN0001", listener), 10));
            assertEquals("Home", logger.ssid());
            // The key arrives as auth, encryption and password joined by commas, in that order.
            assertEquals("WPA2PSK,AES,secret123", logger.key());
            assertEquals("STA", logger.mode());
            assertTrue(logger.linked());
            // Exact codes in order; because eventCodes is relative to eventsBefore, these are only
            // the ones this configuration logged.
            assertEquals(Arrays.asList("1030", "1032", "1033", "1069", "1037", "1038", "1035", "1036", "1039"), eventCodes());

            assertEquals(true, await(helper.verfyByLoggerObservable(listener), 10));
            assertEquals(true, await(helper.verfyByRouterObservable(listener), 10));

            // With the port now pointing at the unlinked device, the same logger check must emit
            // false.
            pointAt(unlinked);
            assertEquals(false, await(helper.verfyByLoggerObservable(listener), 10));
            assertEquals(4, progress.size());
        }
    }

    @Test
    public void silentLoggerEndsInTimeout() throws Exception {
        try (LoggerDevice logger = new LoggerDevice("SN0003", "10.10.100.254", "ACCF23A0B1C4", "LOGGER-3")) {
            logger.setSilent(true);
            pointAt(logger);
            // The scan waits 5 s for each of its two probes and is tried 4 times, 1 s apart.
            Object result = await(helper.configObservable("Home", null, "WPA2PSK", "AES", "secret123",
                    WiFiSecureType.WPA2, "AP_SN0003", listener), 120);
            // await returns the error object itself, so the timeout shows up as a
            // SocketTimeoutException value.
            assertTrue(String.valueOf(result), result instanceof SocketTimeoutException);
            // The silent device never took the settings, so its SSID stays null.
            assertEquals(null, logger.ssid());
            assertEquals(Arrays.asList("1030", "1046", "1031", "1047"), eventCodes().subList(0, 4));
        }
    }

    private static void pointAt(LoggerDevice logger) {
        System.setProperty("configlib.logger.port", String.valueOf(logger.port()));
    }

    /** The first value or the error, running the main looper until it comes. */
    private static Object await(Observable<?> observable, int seconds) throws InterruptedException {
        List<Object> result = new ArrayList<>();
        observable.subscribe(result::add, result::add);
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (result.isEmpty() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (result.isEmpty()) {
            fail("no result in " + seconds + " s");
        }
        return result.get(0);
    }

    /** The event codes logged since the test started (the event log outlives a test in this JVM). */
    private List<String> eventCodes() {
        List<String> codes = new ArrayList<>();
        for (LoggerBean bean : LoggerDao.getInstance(context).getRecordWithLimit(1000)) {
            codes.add((String) ReflectUtil.toMap(bean).get("eventCode"));
        }
        return codes.subList(eventsBefore, codes.size());
    }
}
