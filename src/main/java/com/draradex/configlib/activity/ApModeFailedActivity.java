/*
 * Shows a result screen that logs an event when opened and lets the user go back to a setup flow
 * or open help links. It reads the shared ConfigParam once from the ParamInstance singleton. The
 * return button uses that object's config type to pick which setup activity to reopen, and it
 * passes along the logger SN. The two help rows open URLs saved in shared preferences under
 * "wifiAP_DOC" and "wifiAP_VIDEO". Each row is hidden when its URL is empty or missing.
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
import com.draradex.configlib.bean.ConfigParam;
import com.draradex.configlib.help.ParamInstance;
import com.draradex.configlib.help.WiFiLoggerHelper;

/**
 *
 * 配网失败
* */
public class ApModeFailedActivity extends AbstractActivity {
    /**
     * Set once in onCreate and read later by the return button, so later changes to the singleton
     * are not seen here.
     */
    private ConfigParam configParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_ap_failed_activity);
        WiFiLoggerHelper.addLog(mAppContext,1027,1,"");
        configParam = ParamInstance.getInstance().getConfigParam();
        ARouter.getInstance().inject(this);
        ((SubButton) findViewById(R.id.btnReturn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext,1028,1,"");
               // Only "smartlink" and "smartblelink" lead anywhere; any other non-null config type
               // makes the click only write the log entry.
               if (configParam != null) {
                   if ("smartlink".equals(configParam.getConfigType())) {
                       // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target to
                       // the front and finishes the activities above it, instead of stacking a new
                       // copy.
                       ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkReloadActivity", "configlib").withString("loggerSn",configParam.getLoggerSn()).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();

                   }else if ("smartblelink".equals(configParam.getConfigType())){
                       ARouter.getInstance().build("/com/draradex/configlib/activity/SmartBleLinkWiFiFormActivity", "configlib").withString("loggerSn",configParam.getLoggerSn()).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
                   }
               }else {
                   // configParam is null here, so no logger SN or config type can be passed on
                   ARouter.getInstance().build("/com/draradex/configlib/activity/ApModeWiFiFormDataActivity","configlib").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
               }
            }
        });
        final LinearLayout lyTextHelp= (LinearLayout) findViewById(R.id.lyTextHelp);
        lyTextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext,1076,1,"");
                // The URL is read again at click time rather than reused from onCreate, so the
                // empty check is repeated here and an empty value makes the tap do nothing.
                String url = SharedPrefUtil.getString(mAppContext,"wifiAP_DOC");
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    // Hands the URL to whichever app handles ACTION_VIEW for it, usually a
                    // browser.
                    startActivity(intent);
                }
            }
        });
        final LinearLayout lyVedioHelp= (LinearLayout) findViewById(R.id.lyVedioHelp);
        lyVedioHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext,1077,1,"");
                String url = SharedPrefUtil.getString(mAppContext,"wifiAP_VIDEO");
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            }
        });


        // Visibility is decided only once, here in onCreate, from the same preference keys the
        // click handlers read.
        String url = SharedPrefUtil.getString(mAppContext,"wifiAP_DOC");
        if (!TextUtils.isEmpty(url)) {
            lyTextHelp.setVisibility(View.VISIBLE);
        }else {
            lyTextHelp.setVisibility(View.GONE);
        }
        String url2 = SharedPrefUtil.getString(mAppContext,"wifiAP_VIDEO");
        if (!TextUtils.isEmpty(url2)) {
            lyVedioHelp.setVisibility(View.VISIBLE);
        }else {
            lyVedioHelp.setVisibility(View.GONE);
        }
    }
}
