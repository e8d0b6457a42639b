package com.draradex.configlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;

/**
 * When SmartLink did not work: asks the user to reload the logger so that it opens its own Wi-Fi,
 * then Next leads into the AP-mode configuration with configType "smartlink", so that a failure
 * there comes back to this screen.
 */
public class SmartLinkReloadActivity extends AbstractActivity {

    SubImageButton btnBack;
    TextView tvTitle;
    Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartlink_reload_activity);
        WiFiLoggerHelper.addLog(mAppContext, 2019, 1, "");
        btnBack = (SubImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: the failed screen may have brought a new intent since.
                ARouter.getInstance().build("/com/draradex/configlib/activity/ApModeWiFiFormDataActivity", "configlib")
                        .withString("loggerSn", getIntent().getStringExtra("loggerSn"))
                        .withString("configType", "smartlink")
                        .navigation();
            }
        });
    }

    /**
     * The AP-mode failed screen comes back here with SINGLE_TOP and CLEAR_TOP.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
