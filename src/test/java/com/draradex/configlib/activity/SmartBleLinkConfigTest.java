package com.draradex.configlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.commonutil.javautil.ReflectUtil;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.bean.LoggerBean;
import com.draradex.configlib.db.LoggerDao;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.rrgf.loggerconfig.SmartBleLinkConfigFinalActivity;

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
        for (LoggerBean bean : LoggerDao.getInStance(app).getRecordWithLimit(1000)) {
            codes.add((String) ReflectUtil.toMap(bean).get("eventCode"));
        }
        return codes.subList(eventsBefore, codes.size());
    }
}
