package com.draradex.configlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.commonutil.javautil.ReflectUtil;
import com.draradex.configlib.R;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.bean.LoggerBean;
import com.draradex.configlib.db.LoggerDao;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.rrgf.loggerconfig.SmartBleLinkConfigFinalActivity;
import com.draradex.rxnetaction.wifi.WiFiSecureType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.CloudServer;
import standin.LoggerDevice;

/**
 * The Bluetooth configuration screen against standin.LoggerDevice, advertising over the fastble
 * stand-in and answering UDP on 127.0.0.1, and standin.CloudServer. Rx's computation scheduler is
 * a TestScheduler, so the 60 s countdown, the linker's timeout and the cloud check's retries wait
 * for the test's clock; the main looper's clock runs the BLE scans.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartBleLinkConfigTest {
    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private CloudServer cloud;
    private int eventsBefore;

    @Before
    public void setUp() throws Exception {
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudServer();
        System.setProperty("rrgf.api.base", cloud.url());
        System.setProperty("configlib.logger.host", "127.0.0.1");
        SharedPrefUtil.putString(app, "rn", "token", "abc");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The phone is on the router "Home", whose broadcast address the linker's scan names.
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0a01a8c0;
        lease.netmask = 0x00ffffff;
        shadowOf(wifiManager).setDhcpInfo(lease);

        ConfigParam param = new ConfigParam();
        param.setLoggerSn("SN0010");
        param.setRouterSSID("Home");
        param.setRouterPwd("a long router password 42");
        param.setConfigType("smartblelink");
        ParamInstance.getInstance().setConfigParam(param);
        eventsBefore = eventCodes().size();
    }

    @After
    public void tearDown() {
        cloud.close();
        RxJavaHooks.reset();
    }

    @Test
    public void loggerTakesTheRouterOverBluetoothAndIsFoundOnTheRouter() throws Exception {
        try (LoggerDevice logger = new LoggerDevice("SN0010", "192.168.1.23", "ACCF23A0B1D0", "LOGGER-10", cloud)) {
            logger.advertiseBle();
            System.setProperty("configlib.logger.port", String.valueOf(logger.port()));
            ActivityController<SmartBleLinkConfigFinalActivity> screen = Robolectric.buildActivity(SmartBleLinkConfigFinalActivity.class).setup();
            ShadowLooper.idleMainLooper();
            // The screen waits a second after connecting before it starts the logger's setup mode.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Intent next = awaitNextActivity(() -> !cloud.getAuthorizations().isEmpty());

            assertEquals(SmartBleLinkSuccessActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Home", logger.ssid());
            assertEquals("a long router password 42", logger.key());
            assertTrue(logger.linked());
            List<String> codes = eventCodes();
            List<String> progress = new ArrayList<>(codes);
            progress.retainAll(Arrays.asList("4039", "4040", "4041", "4042"));
            assertEquals(Arrays.asList("4039", "4040", "4041", "4042"), progress);
            assertTrue(codes.toString(), codes.containsAll(Arrays.asList("4020", "4024", "4025", "4026")));
            // The cloud check ran with the token JS stored.
            assertEquals("bearer abc", cloud.getAuthorizations().get(0));
            screen.destroy();
        }
    }

    @Test
    public void withNoLoggerInRangeTheScreenEndsOnFailed() throws Exception {
        ActivityController<SmartBleLinkConfigFinalActivity> screen = Robolectric.buildActivity(SmartBleLinkConfigFinalActivity.class).setup();
        // 20 s of looking for the logger, then the linker's own 10 s scan.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent next = awaitNextActivity(() -> true);

        assertEquals(SmartBleLinkFailedActivity.class.getName(), next.getComponent().getClassName());
        List<String> codes = eventCodes();
        assertTrue(codes.toString(), codes.containsAll(Arrays.asList("4021", "4022", "4039", "4030")));
        assertTrue(codes.toString(), !codes.contains("4040"));
        screen.destroy();
    }

    @Test
    public void loggerInRangeOnlyAfterTwentySecondsIsLookedForByTheLinkerAlone() throws Exception {
        try (LoggerDevice logger = new LoggerDevice("SN0010", "192.168.1.23", "ACCF23A0B1D0", "LOGGER-10", cloud)) {
            System.setProperty("configlib.logger.port", String.valueOf(logger.port()));
            ActivityController<SmartBleLinkConfigFinalActivity> screen = Robolectric.buildActivity(SmartBleLinkConfigFinalActivity.class).setup();
            // 20 s of looking for the logger, then the linker looks for it itself.
            ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
            logger.advertiseBle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Not put in its setup mode, which only the screen's own path does, the logger refuses.
            Intent next = awaitNextActivity(() -> true);

            assertEquals(SmartBleLinkFailedActivity.class.getName(), next.getComponent().getClassName());
            // The linker found the logger and connected; the screen's own scan had ended, so it
            // neither saw the logger nor started the setup a second time.
            List<String> codes = eventCodes();
            assertTrue(codes.toString(), codes.contains("4040") && !codes.contains("4020") && !codes.contains("4024"));
            assertEquals(codes.toString(), 1, codes.stream().filter("4022"::equals).count());
            screen.destroy();
        }
    }

    @Test
    public void resultDueAsTheUserLeavesOpensNoScreen() {
        ActivityController<SmartBleLinkConfigFinalActivity> screen = Robolectric.buildActivity(SmartBleLinkConfigFinalActivity.class).setup();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        // The 60 s run out; the countdown's end is handled, and the result it gives waits on the
        // main thread while the user leaves the screen.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).runOneTask();
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!eventCodes().contains("4031"));
    }

    @Test
    public void formHandsOnTheLoggersSecurityAndTheLoggerItWasOpenedForLast() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        shadowOf(info).setFrequency(2437);
        shadowOf(wifiManager).setConnectionInfo(info);
        ScanResult router = new ScanResult();
        router.SSID = "Home";
        router.BSSID = "11:22:33:44:55:66";
        router.capabilities = "[WPA2-PSK-CCMP][ESS]";
        router.level = -45;
        router.frequency = 2437;
        // The logger's own access point is open.
        ScanResult loggerAp = new ScanResult();
        loggerAp.SSID = "AP_SN0010";
        loggerAp.BSSID = "AC:CF:23:A0:B1:D0";
        loggerAp.capabilities = "[ESS]";
        loggerAp.frequency = 2412;
        shadowOf(wifiManager).setScanResults(Arrays.asList(router, loggerAp));

        ActivityController<SmartBleLinkWiFiFormActivity> form = Robolectric.buildActivity(SmartBleLinkWiFiFormActivity.class,
                new Intent(app, SmartBleLinkWiFiFormActivity.class).putExtra("loggerSn", "SN0010").putExtra("configType", "smartblelink")).setup();
        ConfigParam param = next(form.get());
        assertEquals("SN0010", param.getLoggerSn());
        assertEquals(WiFiSecureType.OPEN, ReflectUtil.toMap(param).get("loggerWifiSecureType"));

        // Opened again for another logger; then brought back with no extras, as its failed screen does.
        form.newIntent(new Intent().putExtra("loggerSn", "SN0020").putExtra("configType", "smartblelink"));
        form.newIntent(new Intent());
        assertEquals("SN:SN0020", ((TextView) form.get().findViewById(R.id.tvTitle)).getText().toString());
        param = next(form.get());
        assertEquals("SN0020", param.getLoggerSn());
        assertEquals("smartblelink", param.getConfigType());
        form.pause().stop().destroy();
    }

    /** Types the router's password and taps Next; the checks pass and the form hands on its settings. */
    private ConfigParam next(SmartBleLinkWiFiFormActivity form) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearNextStartedActivities();
        ((EditText) form.findViewById(R.id.etPwd)).setText("secret123");
        form.findViewById(R.id.btnNext).performClick();
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("Next opened nothing", started);
        assertEquals(SmartBleLinkConfigFinalActivity.class.getName(), started.getComponent().getClassName());
        return ParamInstance.getInstance().getConfigParam();
    }

    /** The next activity started, running the main looper until it comes and also done holds. */
    private Intent awaitNextActivity(BooleanSupplier done) throws InterruptedException {
        Intent next = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && done.getAsBoolean()) {
                break;
            }
            Thread.sleep(10);
        }
        assertNotNull("no screen opened", next);
        return next;
    }

    /** The event codes logged since the test started (the event log outlives a test in this JVM). */
    private List<String> eventCodes() {
        List<String> codes = new ArrayList<>();
        for (LoggerBean bean : LoggerDao.getInstance(app).getRecordWithLimit(1000)) {
            codes.add((String) ReflectUtil.toMap(bean).get("eventCode"));
        }
        return codes.subList(eventsBefore, codes.size());
    }
}
