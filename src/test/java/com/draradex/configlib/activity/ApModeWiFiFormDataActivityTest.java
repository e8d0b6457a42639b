/*
 * Robolectric tests of the AP-mode router form. Each test fakes the phone's Wi-Fi connection and
 * scan results, opens the form with loggerSn and configType extras, types a password and taps
 * Next. The signal test and reachability check are driven by advancing a TestScheduler, installed
 * as Rx's computation scheduler, together with the main looper. Outcomes are read from the
 * ParamInstance singleton, which setUp clears, from toasts, from the dialog fragment shown and
 * from the next activity started.
 */
package com.draradex.configlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draradex.commonutil.javautil.ReflectUtil;
import com.draradex.configlib.R;
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.configlib.dialog.WiFi5GTipDialog;
import com.draradex.configlib.dialog.WiFiSignalTestDialog;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.loggerconfig.ConfigActivity;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class ApModeWiFiFormDataActivityTest {
    /**
     * Every computation-scheduler delay in the form waits until a test advances this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    private ActivityController<ApModeWiFiFormDataActivity> screen;

    @Before
    public void setUp() {
        // Installed before any activity is built, so each computation scheduler the form asks for
        // is this clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        // Android gates the connected SSID and scan results behind location permission, so it is
        // granted before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // ParamInstance is a process-wide singleton that outlives a test; clearing it lets the
        // assertNull checks mean that nothing was handed on in this test.
        ParamInstance.getInstance().setConfigParam(null);
    }

    @After
    public void tearDown() {
        // Removes the hook so later tests get the real computation scheduler.
        RxJavaHooks.reset();
    }

    /**
     * The connection info and the router's scan result share the SSID and BSSID, so the form can
     * match the connected router to its scan entry. frequency picks the band: 2437 MHz is 2.4 GHz
     * and 5180 MHz is 5 GHz.
     */
    private ApModeWiFiFormDataActivity openForm(String ssid, int frequency) {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        shadowOf(info).setFrequency(frequency);
        shadowOf(wifiManager).setConnectionInfo(info);
        ScanResult router = new ScanResult();
        router.SSID = ssid;
        router.BSSID = "11:22:33:44:55:66";
        // These capabilities become auth WPA2PSK, encryption AES and WiFiSecureType.WPA2 in the
        // handed-on settings.
        router.capabilities = "[WPA2-PSK-CCMP][ESS]";
        router.level = -45;
        router.frequency = frequency;
        // The loggers' own access points, open.
        shadowOf(wifiManager).setScanResults(Arrays.asList(router, loggerAp("AP_123"), loggerAp("AP_456")));

        // loggerSn 123 gives the title SN:123 and selects AP_123 among the scanned logger access
        // points.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApModeWiFiFormDataActivity.class)
                .putExtra("loggerSn", "123").putExtra("configType", "ap");
        screen = Robolectric.buildActivity(ApModeWiFiFormDataActivity.class, intent).setup();
        // Drains work the form posted while opening, such as the 5 GHz tip dialog.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /**
     * Capabilities [ESS] carry no security tag, which the form reports as WiFiSecureType.OPEN;
     * 2412 MHz is a 2.4 GHz channel.
     */
    private static ScanResult loggerAp(String ssid) {
        ScanResult logger = new ScanResult();
        logger.SSID = ssid;
        logger.BSSID = "AC:CF:23:00:00:01";
        logger.capabilities = "[ESS]";
        logger.frequency = 2412;
        return logger;
    }

    /** Runs the signal test's wait and the reachability check until the form settles. */
    private void runChecks() throws InterruptedException {
        // 100 rounds move the Rx clock 100 s and take about 2 s of real time. The 20 ms sleeps let
        // work on other threads finish between looper drains.
        for (int i = 0; i < 100; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void routerFormChecksAndHandsOnTheRouterSettings() throws Exception {
        ApModeWiFiFormDataActivity form = openForm("Home", 2437);
        assertEquals("SN:123", ((TextView) form.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Home", ((EditText) form.findViewById(R.id.etSSID)).getText().toString());
        EditText pwd = form.findViewById(R.id.etPwd);
        Button next = form.findViewById(R.id.btnNext);

        pwd.setText("abc");
        // Three characters are too few, so Next stays disabled.
        assertFalse(next.isEnabled());
        // Eight characters enable Next, but trimmed they are seven and Next refuses them.
        pwd.setText("1234567 ");
        next.performClick();
        ShadowLooper.idleMainLooper();
        // The signal test opens before the trimmed length is judged; the refusal appears only as a
        // toast once the checks have run.
        assertTrue(form.getSupportFragmentManager().findFragmentByTag("FragmentDialog") instanceof WiFiSignalTestDialog);
        runChecks();
        assertEquals(form.getString(R.string.configlib_smartlink_sec_activity_12), ShadowToast.getTextOfLatestToast());
        assertNull(ParamInstance.getInstance().getConfigParam());

        // Nine characters with no spaces pass the length check.
        pwd.setText("secret123");
        next.performClick();
        runChecks();
        ConfigParam param = ParamInstance.getInstance().getConfigParam();
        assertNotNull(param);
        assertEquals("Home", param.getRouterSSID());
        assertEquals("WPA2PSK", param.getRouterAuth());
        assertEquals("AES", param.getRouterEncry());
        assertEquals("secret123", param.getRouterPwd());
        assertEquals(WiFiSecureType.WPA2, param.getRouterSecureType());
        assertEquals("AP_123", param.getLoggerSSID());
        // Read by field name through ReflectUtil.toMap.
        assertEquals(WiFiSecureType.OPEN, ReflectUtil.toMap(param).get("loggerWifiSecureType"));
        Intent configuring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), configuring.getComponent().getClassName());
    }

    @Test
    public void formOpenedAgainForAnotherLoggerConfiguresThatLogger() throws Exception {
        openForm("Home", 2437);
        // Delivered to the running form, which must take the new serial for its title and logger
        // access point rather than keep 123.
        screen.newIntent(new Intent().putExtra("loggerSn", "456").putExtra("configType", "ap"));
        ShadowLooper.idleMainLooper();
        ApModeWiFiFormDataActivity form = screen.get();
        assertEquals("SN:456", ((TextView) form.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) form.findViewById(R.id.etPwd)).setText("secret123");
        form.findViewById(R.id.btnNext).performClick();
        runChecks();
        ConfigParam param = ParamInstance.getInstance().getConfigParam();
        assertEquals("456", param.getLoggerSn());
        assertEquals("AP_456", param.getLoggerSSID());
        assertEquals("ap", param.getConfigType());

        // A dialog's own content view shows where the message would.
        TextView own = new TextView(form);
        new CustomAlertDialog.Builder(form).setContentView(own).create().show();
        // A parent shows that the builder attached the supplied view.
        assertNotNull(own.getParent());
    }

    @Test
    public void loggerHotspotIsRefusedAndFiveGigahertzRouterGetsTheTip() {
        // The phone is on the logger's own access point, so Next gives a toast and opens no
        // dialog.
        ApModeWiFiFormDataActivity form = openForm("AP_123", 2437);
        ((EditText) form.findViewById(R.id.etPwd)).setText("secret123");
        form.findViewById(R.id.btnNext).performClick();
        assertEquals(form.getString(R.string.configlib_configresultactivity_15), ShadowToast.getTextOfLatestToast());
        assertNull(form.getSupportFragmentManager().findFragmentByTag("FragmentDialog"));

        form = openForm("Home5G", 5180);
        // The tip dialog appears as soon as the form opens, without tapping Next.
        assertTrue(form.getSupportFragmentManager().findFragmentByTag("FragmentDialog") instanceof WiFi5GTipDialog);
        assertFalse(form.findViewById(R.id.btnNext).isEnabled());
    }
}
