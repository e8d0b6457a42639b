/*
 * Shows a result screen that logs an event when opened. Its Next button checks which Wi-Fi network
 * the phone is on before going to the main activity. If the connection has completed and the
 * unquoted SSID is "AP_" followed only by digits, a dialog is shown first. The dialog lets the
 * user open the system Wi-Fi settings or go on anyway. In every other case, including no
 * connection info or an empty SSID, Next goes straight to the main activity.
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
import com.draradex.commonwidget.widget.SubButton;
import com.draradex.configlib.R;
import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.configlib.help.WiFiLoggerHelper;
import com.draradex.rxnetaction.wifi.RxWifi;
import com.draradex.rxnetaction.wifi.Util;

/**
 *
 * 配网成功
* */
public class ApModeSuccessActivity extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_ap_success_activity);
        ARouter.getInstance().inject(this);
        WiFiLoggerHelper.addLog(mAppContext,1026,1,"");
        ((SubButton) findViewById(R.id.btnNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxWifi wifi=new RxWifi(mPActivity);
                WifiInfo wifiInfo=wifi.getCurrentWifiInfo();
                // Only a fully completed supplicant state counts; a connection still in progress
                // is treated like having no network and goes straight on.
                if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    if(!TextUtils.isEmpty(wifiInfo.getSSID())){
                        // WifiInfo.getSSID wraps UTF-8 names in double quotes, so they are removed
                        // before matching.
                        String name = Util.convertToNoQuotedString(wifiInfo.getSSID());
                        // matches must cover the whole name: "AP_12345" matches, while "AP_12a"
                        // and "MyAP_1" do not.
                        if (name.matches("AP_[0-9]+")) {
                            // The raw SSID, quotes included, is what gets shown in the dialog
                            // message.
                            showWiFiTip(wifiInfo.getSSID());
                        } else {
                            successToNext();
                        }
                    }else {
                        successToNext();
                    }
                } else {
                    successToNext();
                }
            }
        });
    }

    private void showWiFiTip(String wifiName) {
        new CustomAlertDialog.Builder(this)
                .setMessage(String.format(mAppContext.getString(R.string.configlib_configresultactivity_9),wifiName))
                .setPositiveButton(mAppContext.getString(R.string.configlib_configresultactivity_10), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening settings does not navigate away; when the user returns to this
                        // screen, they must press Next again to be re-checked.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                }).setNegativeButton(mAppContext.getString(R.string.configlib_configresultactivity_11), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                successToNext();
            }
        }).create().show();
    }
    private void successToNext(){
        ARouter.getInstance().build("/com/draradex/rrgf/activity/MainActivity", "main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }
}
