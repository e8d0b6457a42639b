/*
 * Drives the SmartLink and Growatt configuration screens under Robolectric, one screen at a time.
 * Each test opens a screen with an explicit intent, fills the form through startConfig, then waits
 * for the next screen with assertStarted, or for a dialog title, and checks what LoggerDevice
 * received. setUp routes the RxJava computation scheduler to the shared TestScheduler field, so
 * the flows' timeouts fire only when settle advances that clock. Each test sets
 * configlib.logger.port before its form starts, pointing at a LoggerDevice or at a port nobody
 * listens on. tearDown removes the hook and both logger properties so the next test starts from
 * the same state.
 */
package com.draradex.configlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draradex.configlib.R;
import com.draradex.configlib.constant.Constant;
import com.draradex.configlib.help.WiFiLoggerDataInstance;
import com.draradex.rrgf.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.LoggerDevice;

/**
 * The SmartLink and Growatt flows with the phone on the router "Home": the router settings go by
 * UDP to standin.LoggerDevice on 127.0.0.1 (configlib.logger.host and configlib.logger.port
 * replace the LAN broadcast address). The computation scheduler, which times the flows out, is a
 * TestScheduler. Navigation resolves through the route group ARouter$$Group$$configlib.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkAndGrowattTest {
    /**
     * Virtual time for the flows' timers; only settle advances it, so a timeout fires exactly when
     * a test lets that much time pass.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;

    @Before
    public void setUp() {
        // Installed before any activity is built, so every flow that asks for the computation
        // scheduler gets this TestScheduler instead of real time.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The app is started once through MainActivity, and its started intents are then cleared,
        // so assertStarted only sees the screens the tested forms start.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        System.setProperty("configlib.logger.host", "127.0.0.1");

        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The phone's connection and the single scan result both name "Home"; the forms prefill
        // etSSID from this state, and startConfig asserts that value before it types the password.
        shadowOf(wifiManager).setConnectionInfo(homeWifi());
        ScanResult router = new ScanResult();
        router.SSID = "Home";
        router.BSSID = "11:22:33:44:55:66";
        router.capabilities = "[WPA2-PSK-CCMP][ESS]";
        router.level = -45;
        router.frequency = 2437;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(router));
    }

    /**
     * Also used by the scan test to put the phone back on "Home" after each screen, because that
     * test switches it to "Office".
     */
    private static WifiInfo homeWifi() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        shadowOf(info).setFrequency(2437);
        return info;
    }

    @After
    public void tearDown() {
        // Undoes the scheduler hook and both logger properties, so a later test class sees the
        // real scheduler and no redirected address.
        RxJavaHooks.reset();
        System.clearProperty("configlib.logger.host");
        System.clearProperty("configlib.logger.port");
    }

    @Test
    public void smartLinkReachesTheLoggerOrAsksHowItsLightLooks() throws Exception {
        // First case: a logger answers on the set port, and the flow should reach the success
        // screen within 5 seconds of wall time.
        try (LoggerDevice logger = new LoggerDevice("SN0001", "10.10.100.254", "ACCF23A0B1C2", "LOGGER-1")) {
            System.setProperty("configlib.logger.port", String.valueOf(logger.port()));
            startConfig(open(SmartLinkSecActivity.class, new Intent().putExtra("loggerSn", "SN0001")), "secret123");
            assertStarted(SmartLinkSuccessActivity.class, 5);
            // Here the logger's key is the bare password, as typed into etPwd.
            assertEquals("Home", logger.ssid());
            assertEquals("secret123", logger.key());
            assertTrue(logger.linked());
        }

        // Nothing listens on this port: no logger answers until the SmartLink timeout.
        try (DatagramSocket unused = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            System.setProperty("configlib.logger.port", String.valueOf(unused.getLocalPort()));
        }
        startConfig(open(SmartLinkSecActivity.class, new Intent().putExtra("loggerSn", "SN0003")), "secret123");
        // Advances virtual time to one second short of the SmartLink timeout; no screen may start
        // yet, which shows that the flow waits out the full timeout.
        settle(Constant.DEFAULT_SMARTLINK_TIMEOUT - 1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The last second reaches the timeout exactly, and the flow must then open the "unknown
        // result" screen, still carrying the serial SN0003.
        settle(1000);
        Intent unknow = assertStarted(SmartLinkResultUnknowActivity.class, 5);
        assertEquals("SN0003", unknow.getStringExtra("loggerSn"));

        // From the unknown-result screen, tapping lyKuaishan must lead to the flashing-light
        // screen, and the serial is passed along again.
        open(SmartLinkResultUnknowActivity.class, unknow).findViewById(R.id.lyKuaishan).performClick();
        Intent kuaishan = assertStarted(SmartLinkResultKuaiShanActivity.class, 1);
        assertEquals("SN0003", kuaishan.getStringExtra("loggerSn"));
        Activity screen = open(SmartLinkResultKuaiShanActivity.class, kuaishan);
        assertEquals(screen.getString(R.string.configlib_smartlink_flashing_activity_1),
                ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void growattFirstStepLeadsToTheFormAndConfiguringEndsInSuccess() throws Exception {
        // The uid is set on the shared singleton, and the first Growatt screen must copy it into
        // the uid extra it passes on.
        WiFiLoggerDataInstance.getInstance().setUid("U42");
        open(GrowattConfigFirstActivity.class, new Intent().putExtra("loggerSn", "SN0002")).findViewById(R.id.btnNext).performClick();
        Intent sec = assertStarted(GrowattConfigSecActivity.class, 1);
        assertEquals("SN0002", sec.getStringExtra("loggerSn"));
        assertEquals("U42", sec.getStringExtra("uid"));

        try (LoggerDevice logger = new LoggerDevice("SN0002", "10.10.100.254", "ACCF23A0B1C3", "LOGGER-2")) {
            System.setProperty("configlib.logger.port", String.valueOf(logger.port()));
            GrowattConfigSecActivity form = open(GrowattConfigSecActivity.class, sec);
            startConfig(form, "secret123");
            String success = form.getString(R.string.configlib_growatt_config_sec_dialog_9);
            // Polls for up to 5 seconds of wall time. settle(0) moves no virtual time; it only
            // gives the UDP exchange time to run and then runs what it posted to the main looper.
            long deadline = System.currentTimeMillis() + 5000;
            while (!success.equals(latestDialogTitle()) && System.currentTimeMillis() < deadline) {
                settle(0);
            }
            // Asserted again after the loop, so an expired deadline fails with the expected and
            // the actual title.
            assertEquals(success, latestDialogTitle());
            assertEquals("Home", logger.ssid());
            assertEquals("secret123", logger.key());
        }
    }

    @Test
    public void formsLookAgainWhenTheUserComesBackAfterAFailedScan() throws Exception {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The same fallback-and-refresh sequence runs for both forms, with state reset at the end
        // of each pass.
        for (Class<? extends Activity> screen : Arrays.asList(SmartLinkSecActivity.class, GrowattConfigSecActivity.class)) {
            // An empty scan list leaves the form only the connection info, which still names
            // "Home".
            shadowOf(wifiManager).setScanResults(Collections.emptyList());
            ActivityController<? extends Activity> form = Robolectric.buildActivity(screen,
                    new Intent(app, screen).putExtra("loggerSn", "SN0004")).setup();
            // No scan result comes: the form falls back to the phone's connection.
            settle(5000);
            EditText ssid = form.get().findViewById(R.id.etSSID);
            assertEquals("Home", ssid.getText().toString());

            // The user joins another router in the system's settings and comes back.
            form.pause().stop();
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("Office");
            shadowOf(info).setBSSID("66:55:44:33:22:11");
            shadowOf(info).setFrequency(2462);
            shadowOf(wifiManager).setConnectionInfo(info);
            ScanResult office = new ScanResult();
            office.SSID = "Office";
            office.BSSID = "66:55:44:33:22:11";
            office.capabilities = "[WPA2-PSK-CCMP][ESS]";
            office.frequency = 2462;
            shadowOf(wifiManager).setScanResults(Collections.singletonList(office));
            // settle(0) moves no virtual time, so the "Office" value must come from the restart
            // and resume themselves, not from a timer.
            form.restart().resume();
            settle(0);
            assertEquals(screen.getSimpleName(), "Office", ssid.getText().toString());
            // Destroys the form and restores "Home", so the next screen in the loop starts like
            // the first one did.
            form.pause().stop().destroy();
            shadowOf(wifiManager).setConnectionInfo(homeWifi());
        }
    }

    /**
     * The extras are merged into an explicit intent for the screen; idling the main looper runs
     * work posted during creation before the caller looks at views.
     */
    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Types the password, taps Next and confirms the dialog, as the user would. */
    private static void startConfig(Activity form, String pwd) {
        assertEquals("Home", ((EditText) form.findViewById(R.id.etSSID)).getText().toString());
        ((EditText) form.findViewById(R.id.etPwd)).setText(pwd);
        assertTrue(form.findViewById(R.id.btnNext).isEnabled());
        form.findViewById(R.id.btnNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
    }

    /** Lets the given time pass on the computation scheduler, then runs the main looper briefly. */
    private void settle(long millis) throws InterruptedException {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        Thread.sleep(20);
        ShadowLooper.idleMainLooper();
    }

    /** The next activity started within the given seconds, which must be the given screen. */
    private Intent assertStarted(Class<? extends Activity> screen, int seconds) throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedActivity();
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (started == null && System.currentTimeMillis() < deadline) {
            settle(0);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing started, expected " + screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Returns null when no dialog has been shown; otherwise it reads the tvTitle view of the
     * latest dialog.
     */
    private static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }
}
