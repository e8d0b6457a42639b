/*
 * Shows a screen whose Next button normally jumps to the main route. If the phone is still joined
 * to a Wi-Fi network whose SSID, after Util.convertToNoQuotedString, fully matches AP_ followed by
 * digits, a dialog appears first. From the dialog the user can open the system Wi-Fi settings or
 * carry on to the main route anyway. A log entry is written once, when the screen is created.
 */
package com.draradex.configlib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.commonwidget.widget.SubButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.draradex.rxnetaction.wifi.RxWifi;
import com.draradex.rxnetaction.wifi.Util;

public class SmartBleLinkSuccessActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WiFiLoggerHelper.addLog(mAppContext, 4029, 1,"");
        setContentView(R.layout.configlib_ap_success_activity);
        ARouter.getInstance().inject(this);
        SubButton btnNext = (SubButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is read on each click rather than once at creation, so a network
                // change made in the system settings is seen on the next tap.
                WifiInfo wifiInfo = new RxWifi(mPActivity).getCurrentWifiInfo();
                // Still connected to an "AP_<digits>" hotspot: suggest switching Wi-Fi first
                if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && !TextUtils.isEmpty(wifiInfo.getSSID()) &&
                        Util.convertToNoQuotedString(wifiInfo.getSSID()).matches("AP_[0-9]+")) {
                    // Reached only when the supplicant state is COMPLETED, the SSID is non-empty
                    // and the converted SSID matches AP_[0-9]+ as a whole string. For example,
                    // "AP_0012" matches, while "AP_12x" and "MyAP_12" do not. The dialog is given
                    // the raw SSID from WifiInfo, not the converted one.
                    showWiFiTip(wifiInfo.getSSID());
                } else {
                    successToNext();
                }
            }
        });
    }

    private void showWiFiTip(String ssid)
    {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        // The string resource serves as a format template with the SSID as its only argument. Only
        // the negative button reaches successToNext.
        builder.setMessage(String.format(mAppContext.getString(R.string.configlib_configresultactivity_9), ssid))
                .setPositiveButton(mAppContext.getString(R.string.configlib_configresultactivity_10), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This screen stays on the stack, so after coming back from settings the
                        // user taps Next again and the SSID check runs afresh.
                        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(wifiSettingsIntent);
                    }
                }).setNegativeButton(mAppContext.getString(R.string.configlib_configresultactivity_11), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                successToNext();
            }
        })
                .create().show();
    }

    private void successToNext() {
        // CLEAR_TOP with SINGLE_TOP brings an existing main screen to the front and finishes the
        // activities above it, including this one, rather than stacking a new copy.
        ARouter.getInstance().build("/com/draradex/rrgf/activity/MainActivity",
                "main").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

}
