/*
 * Runs the AP-mode ConfigActivity flow against a LoggerDevice tied to a CloudServer that the whole
 * class shares. setUp points the logger host, logger port and API base at these servers, puts the
 * phone on "Home", stores a user token and fills the shared ConfigParam. runConfiguration advances
 * a TestScheduler one second per pass and plays the phone's part: it joins whatever network the
 * app enables, and returns to "Home" after the logger restarts. The test ends on the first ApMode
 * result screen. tearDown destroys the screen before closing the logger.
 */
package com.draradex.rrgf.loggerconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.draradex.commonutil.javautil.ReflectUtil;
import com.draradex.configlib.activity.ApModeFailedActivity;
import com.draradex.configlib.activity.ApModeSuccessActivity;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.db.LoggerDao;
import com.draradex.configlib.dialog.ConnectToWifiPointTipDialog;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.MainApplication;
import com.draradex.rrgf.module.sharepreferences.RNSharedPreferencesModule;
import com.draradex.rxnetaction.wifi.WiFiSecureType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.CloudServer;
import standin.LoggerDevice;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    /**
     * Virtual time for the flow; the loops advance it one second per pass.
     */
    private final TestScheduler clock = new TestScheduler();
    /** One cloud for the class: the app makes its Retrofit client once per process. */
    private static CloudServer cloud;
    private LoggerDevice logger;
    private WifiManager wifiManager;
    private ActivityController<ConfigActivity> screen;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudServer();
        // Set before MainActivity is first built, so the app's one client uses the cloud's URL.
        System.setProperty("rrgf.api.base", cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.close();
    }

    @Before
    public void setUp() throws Exception {
        // The device is linked to the shared cloud, so the flow's cloud verification has something
        // to ask.
        logger = new LoggerDevice("123", "10.10.100.254", "ACCF23000001", "HF-LPB100", cloud);
        System.setProperty("configlib.logger.host", "127.0.0.1");
        System.setProperty("configlib.logger.port", String.valueOf(logger.port()));
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007f;
        lease.netmask = 0x00ffffff;
        shadowOf(wifiManager).setDhcpInfo(lease);
        // The phone starts on the router, not on the logger's network.
        joinWifi("Home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RNSharedPreferencesModule) ((MainApplication) main.getApplication()).getReactContext()
                .getNativeModule("SharedPreferences")).setItem("token", "user-token");

        // ConfigActivity reads these settings from the ParamInstance singleton: AP mode, logger
        // serial 123 with network AP_123, and router "Home" with WPA2, AES and a password.
        ConfigParam param = new ConfigParam();
        param.setLoggerSn("123");
        param.setLoggerSSID("AP_123");
        param.setRouterSSID("Home");
        param.setRouterAuth("WPA2PSK");
        param.setRouterEncry("AES");
        param.setRouterPwd("secret123");
        param.setRouterSecureType(WiFiSecureType.WPA2);
        param.setConfigType("ap");
        ParamInstance.getInstance().setConfigParam(param);
    }

    @After
    public void tearDown() {
        // Destroying the screen ends its flow, so no command reaches the next test's logger.
        screen.pause().stop().destroy();
        RxJavaHooks.reset();
        logger.close();
    }

    /**
     * Only "Home" gets the router's BSSID; any other SSID gets the logger's BSSID, and all use
     * frequency 2437.
     */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(ssid.equals("Home") ? "11:22:33:44:55:66" : "AC:CF:23:00:00:01");
        shadowOf(info).setFrequency(2437);
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /**
     * Runs the configuration as the phone's system would take part: it joins a network the app
     * enables, and goes back to the router once the logger's own Wi-Fi is gone after its restart.
     */
    private Class<?> runConfiguration() throws Exception {
        screen = Robolectric.buildActivity(ConfigActivity.class).setup();
        Pair<Integer, Boolean> joined = null;
        int sinceRestart = 0;
        for (int i = 0; i < 400; i++) {
            Pair<Integer, Boolean> enabled = shadowOf(wifiManager).getLastEnabledNetwork();
            if (enabled != null && !enabled.equals(joined)) {
                joined = enabled;
                joinWifi(shadowOf(wifiManager).getWifiConfiguration(enabled.first).SSID.replace("\"", ""));
            }
            // The logger's Wi-Fi goes some seconds after it is told to restart.
            if (logger.restarted() && ++sinceRestart == 5) {
                joinWifi("Home");
            }
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().contains("ApMode")) {
                return Class.forName(next.getComponent().getClassName());
            }
            Thread.sleep(40);
            }
        return null;
    }

    /** Runs the flow on, after its result screen opened, and asserts that no other screen opens. */
    private void assertNoFurtherScreen() throws Exception {
        // Sixty seconds of virtual time, with no screen allowed to start in any of them.
        for (int i = 0; i < 60; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            Thread.sleep(40);
        }
    }

    /**
     * Returns every stored code rather than only this test's codes, so the tests check with
     * contains and containsAll rather than by position.
     */
    private List<String> events() {
        return LoggerDao.getInstance(RuntimeEnvironment.getApplication()).getRecordWithLimit(1000).stream()
                .map(bean -> String.valueOf(ReflectUtil.toMap(bean).get("eventCode")))
                .collect(Collectors.toList());
    }

    @Test
    public void loggerJoinsTheRouterAndTheFlowEndsOnSuccess() throws Exception {
        assertEquals(ApModeSuccessActivity.class, runConfiguration());
        assertEquals("Home", logger.ssid());
        assertEquals("WPA2PSK,AES,secret123", logger.key());
        assertTrue(logger.linked());
        // Reaching success must also have logged these four event codes.
        assertTrue(events().containsAll(List.of("1015", "1017", "1019", "1020")));
        // The verification through the router and the one with the cloud both pass; the first decides.
        assertNoFurtherScreen();
    }

    @Test
    public void loggerThatRefusesTheRouterSettingsEndsOnFailed() throws Exception {
        // The logger's module takes SSIDs of at most 32 characters.
        ParamInstance.getInstance().getConfigParam().setRouterSSID("Home network on the second floor 5");
        assertEquals(ApModeFailedActivity.class, runConfiguration());
        assertTrue(events().contains("1078"));
    }

    @Test
    public void tipToJoinTheLoggerWifiWaitsForTheUsersAnswer() throws Exception {
        // The screen is built without runConfiguration, so nothing joins the network the app
        // enables and the phone stays on "Home".
        screen = Robolectric.buildActivity(ConfigActivity.class).setup();
        // The phone stays on the router, so the screen asks the user to join the logger's Wi-Fi.
        Fragment shown = null;
        for (int i = 0; i < 60 && !(shown instanceof ConnectToWifiPointTipDialog); i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            shown = screen.get().getSupportFragmentManager().findFragmentByTag("FragmentDialog");
        }
        assertTrue(String.valueOf(shown), shown instanceof ConnectToWifiPointTipDialog);
        Dialog tip = ((ConnectToWifiPointTipDialog) shown).getDialog();
        assertNotNull(tip);

        // A volume key must neither close the tip dialog nor finish the screen.
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper();
        assertTrue(tip.isShowing());
        assertTrue(!screen.get().isFinishing());

        // Back answers "no": the configuration ends and the screen closes.
        tip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void loggerThatNeverLinksEndsOnFailed() throws Exception {
        // A router key that differs from the password that was sent keeps the logger from ever
        // linking, which must end on the failed screen.
        logger.setRouterKey("another-key");
        assertEquals(ApModeFailedActivity.class, runConfiguration());
    }
}
