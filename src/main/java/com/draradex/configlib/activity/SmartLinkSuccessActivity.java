/*
 * Shows the screen for a finished SmartLink configuration and records event 2010 in the
 * configuration log when it opens. Next leaves the configuration flow for the main screen.
 */
package com.draradex.configlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonwidget.widget.SubButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;

/**
 *
 * SmartLink配网成功
 * */
public class SmartLinkSuccessActivity extends AbstractActivity {
    /**
     * The phone stayed on the router throughout, so Next goes straight back to the main screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_ap_success_activity);
        ARouter.getInstance().inject(this);
        WiFiLoggerHelper.addLog(mAppContext, 2010, 1, "");
        ((SubButton) findViewById(R.id.btnNext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK allows the start from a non-activity context. CLEAR_TOP with SINGLE_TOP
                // removes the configuration screens above an existing main screen and hands it
                // this intent instead of creating a second one.
                ARouter.getInstance().build("/com/draradex/rrgf/activity/MainActivity", "main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
            }
        });
    }
}
