/*
 * Result screen showing a title, a fixed light-on image and a Finish button. Creation writes one
 * log entry. Finish writes another and returns to the main route, clearing the activities above
 * it. The back button uses onBackKey from the base activity.
 */
package com.draradex.configlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;

public class SmartLinkResultChangliangActivity extends AbstractActivity {

    SubImageButton btnBack;
    TextView tvTitle;
    Button btnFinish;

    ImageView ivManshan;

    String loggerSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartlink_result_manshan_activity);
        // This fills loggerSn from the intent through the matching Autowired injector.
        ARouter.getInstance().inject(this);
        WiFiLoggerHelper.addLog(mAppContext, 2017, 1,"");
        btnBack = (SubImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.configlib_smartlink_changliang_activity_1));

        btnFinish = (Button)findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 2021, 1,"");
                // SINGLE_TOP with CLEAR_TOP reuses an existing main screen and finishes every
                // activity above it, this one included.
                ARouter.getInstance().build("/com/draradex/rrgf/activity/MainActivity",
                        "main").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        });

        ivManshan = (ImageView)findViewById(R.id.ivManshan);
        // A static drawable is set here, so unlike the ManShan and KuaiShan screens there is no
        // animation to start in onResume or stop in onPause.
        ivManshan.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_net_light_on));
    }
}
