/*
 * Tests the local-mode scan screens: a decoded code or a manual entry becomes a serial sent to the
 * sensor library's WifiActivity for result. The result then comes back as JSON in a new
 * MainActivity for JS to read through dataToJS. Permission refusal is driven through the system
 * permission intent that Robolectric records, answered by refuse. startApp builds MainActivity
 * first so the React context exists, and tearDown removes the logger properties that the first
 * test sets.
 */
package com.draradex.rrgf.localmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draradex.rrgf.MainActivity;
import com.draradex.rrgf.MainApplication;
import com.draradex.rrgf.module.navigation.NavigationModule;
import com.draradex.sensor.view.WifiActivity;
import com.sunbeat.home.R;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LoggerDevice;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * Camera plus both storage permissions; granting all three lets the scan screen open without a
     * permission request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty("configlib.logger.host");
        System.clearProperty("configlib.logger.port");
    }

    private ScanActivity openScan() {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return scan;
    }

    @Test
    public void scannedCodeFindsTheLoggerAndGoesBackToJs() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ScanActivity scan = openScan();
        ((ZBarView) scan.findViewById(R.id.zbarview)).onDecoded("A0123,99");
        ShadowActivity.IntentForResult toWifi = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(WifiActivity.class.getName(), toWifi.intent.getComponent().getClassName());
        assertEquals("123", toWifi.intent.getStringExtra("sn"));

        // The sensor library's screen finds the logger by UDP and answers with its module id.
        Activity wifi;
        // The device's serial matches the scanned one, and its module id is what WifiActivity must
        // return as the sensor.
        try (LoggerDevice logger = new LoggerDevice("123", "10.10.100.254", "ACCF23A0B1C2", "HF-LPB100")) {
            System.setProperty("configlib.logger.host", "127.0.0.1");
            System.setProperty("configlib.logger.port", String.valueOf(logger.port()));
            wifi = Robolectric.buildActivity(WifiActivity.class, toWifi.intent).setup().get();
            // Waits at most 500 × 10 ms, about 5 s, for WifiActivity to finish after it has
            // answered.
            for (int i = 0; i < 500 && !wifi.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(wifi).getResultCode());
        // Hands WifiActivity's result code and intent back to the scan screen as the answer to its
        // request.
        shadowOf(scan).receiveResult(toWifi.intent, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());

        Intent toMain = shadowOf(scan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The data extra is JSON that carries both the sensor id and the serial.
        JSONObject data = JSON.parseObject(toMain.getStringExtra("data"));
        assertEquals("HF-LPB100", data.getString("sensor"));
        assertEquals("123", data.getString("sn"));

        // JS, started anew in that MainActivity, reads the result through dataToJS.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        NavigationModule navigation = (NavigationModule) ((MainApplication) app).getReactContext().getNativeModule("NativeNavigateMoudle");
        List<Object> toJs = new ArrayList<>();
        navigation.dataToJS(args -> toJs.add(args[0]), args -> toJs.add("error " + args[0]));
        assertEquals(toMain.getStringExtra("data"), toJs.get(0));
    }

    @Test
    public void refusedCameraAsksOnceMoreThenClosesTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageManager packageManager = app.getPackageManager();
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ScanActivity scan = openScan();
        refuse(scan);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.draradex.configlib.R.id.btnPositive).performClick();

        // Asked again, the user refuses with "never ask again".
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        refuse(scan);
        assertEquals(scan.getString(R.string.scandevicefragment_7), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    /** The user refuses the camera in the system's permission screen. */
    private static void refuse(ScanActivity scan) {
        ShadowActivity.IntentForResult ask = shadowOf(scan).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(names));
        shadowOf(scan).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void manualEntryGoesOnAsAScanAndHelpShowsTheCode() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ScanActivity scan = openScan();
        // The manual button opens ManualActivity, and the barcode help link opens
        // FindBarcodeActivity, both as plain starts.
        scan.findViewById(R.id.btnManual).performClick();
        Intent toManual = shadowOf(scan).getNextStartedActivity();
        assertEquals(ManualActivity.class.getName(), toManual.getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        scan.findViewById(R.id.tvCodebarHelp).performClick();
        assertEquals(FindBarcodeActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, toManual).setup().get();
        ((EditText) manual.findViewById(R.id.etSn)).setText(" 123 ");
        manual.findViewById(R.id.btnNext).performClick();
        ShadowActivity.IntentForResult toWifi = shadowOf(manual).getNextStartedActivityForResult();
        assertEquals("123", toWifi.intent.getStringExtra("sn"));
        shadowOf(manual).receiveResult(toWifi.intent, Activity.RESULT_OK, new Intent().putExtra("sensor", "HF-LPB100"));
        JSONObject data = JSON.parseObject(shadowOf(manual).getNextStartedActivity().getStringExtra("data"));
        assertEquals("HF-LPB100", data.getString("sensor"));
        assertEquals("123", data.getString("sn"));
    }
}
