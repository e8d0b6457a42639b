/*
 * Shows the failure screen after a Bluetooth provisioning attempt. The return button goes back to
 * the Wi-Fi form screen and clears the activities above it. Two help rows open a document URL and
 * a video URL read from shared preferences. Each row is shown only when its stored URL is
 * non-empty.
 */
package com.draradex.configlib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.SharedPrefUtil;
import com.draradex.commonwidget.widget.SubButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;

public class SmartBleLinkFailedActivity extends AbstractActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configlib_smartblelink_failed_activity);

        ARouter.getInstance().inject(this);

        SubButton btn = (SubButton) findViewById(R.id.btnReturn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 4032, 1, "");
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartBleLinkWiFiFormActivity", "configlib")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP)//清空目标Activity之上的所有其他Activity
                        .navigation();
            }
        });
        final LinearLayout lyTextHelp = (LinearLayout) findViewById(R.id.lyTextHelp);
        lyTextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WiFiLoggerHelper.addLog(mAppContext, 4033, 1, "");
                // The URL is read again on each tap; an empty value does nothing, and the row is
                // hidden in that case anyway.
                String manualDocUrl = SharedPrefUtil.getString(mAppContext, "bluetoothManual_DOC");
                if (!TextUtils.isEmpty(manualDocUrl)) {
                    Uri uri = Uri.parse(manualDocUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Opens the URL with ACTION_VIEW, so any installed app that handles the link
                    // may show it.
                    startActivity(intent);
                }
            }
        });
        final LinearLayout lyVedioHelp = (LinearLayout) findViewById(R.id.lyVedioHelp);
        lyVedioHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WiFiLoggerHelper.addLog(mAppContext, 4034, 1, "");
                String manualVideoUrl = SharedPrefUtil.getString(mAppContext, "bluetoothManual_VIDEO");
                if (!TextUtils.isEmpty(manualVideoUrl)) {
                    Uri uri = Uri.parse(manualVideoUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        // Visibility is decided once when the screen is created, from the same keys the click
        // handlers read.
        String manualDocUrl = SharedPrefUtil.getString(mAppContext, "bluetoothManual_DOC");
        if (!TextUtils.isEmpty(manualDocUrl)) {
            lyTextHelp.setVisibility(View.VISIBLE);
        } else {
            lyTextHelp.setVisibility(View.GONE);
        }
        String manualVideoUrl = SharedPrefUtil.getString(mAppContext, "bluetoothManual_VIDEO");
        if (!TextUtils.isEmpty(manualVideoUrl)) {
            lyVedioHelp.setVisibility(View.VISIBLE);
        } else {
            lyVedioHelp.setVisibility(View.GONE);
        }
    }
}
