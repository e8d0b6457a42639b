package com.draradex.configlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerDataInstance;
import com.draradex.configlib.help.WiFiLoggerHelper;

/**
 * First step of the Growatt setup: asks the user to put the logger in configuration mode. Next
 * opens the second step with loggerSn, loggerWifiPwd and the user's uid.
 */
public class GrowattConfigFirstActivity extends AbstractActivity {

    SubImageButton btnBack;
    TextView tvTitle;
    Button btnNext;

    String loggerSn;

    String loggerWifiPwd;

    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_growatt_config_first_activity);
        ARouter.getInstance().inject(this);
        // JS opens this route with loggerSn only; the uid it stored for the event log is used then.
        if (uid == null) {
            uid = WiFiLoggerDataInstance.getInstance().getUid();
        }
        WiFiLoggerHelper.addLog(mAppContext, 3001, 1, "");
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
                ARouter.getInstance().build("/com/draradex/configlib/activity/GrowattConfigSecActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .withString("uid", uid)
                        .withString("loggerWifiPwd", loggerWifiPwd)
                        .navigation();
            }
        });
    }
}
