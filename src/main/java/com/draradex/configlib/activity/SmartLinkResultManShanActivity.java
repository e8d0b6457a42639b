/*
 * Result screen showing a frame animation and a Finish button that returns to the main route,
 * clearing the activities above it. Creation writes one log entry and Finish writes another; the
 * back button defers to onBackKey. The animation runs only between onResume and onPause.
 */
package com.draradex.configlib.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

public class SmartLinkResultManShanActivity extends AbstractActivity {

    SubImageButton btnBack;
    TextView tvTitle;
    Button btnFinish;

    ImageView ivManshan;
    private AnimationDrawable aniDrawableManshan;

    String loggerSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartlink_result_manshan_activity);
        // Injection fills loggerSn from the intent extra.
        ARouter.getInstance().inject(this);
        WiFiLoggerHelper.addLog(mAppContext, 2016, 1,"");
        btnBack = (SubImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.configlib_smartlink_manshanshuo_activity_1));

        btnFinish = (Button)findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Finish tap logs the same code as the Finish button on the Changliang screen
                // before navigating.
                WiFiLoggerHelper.addLog(mAppContext, 2021, 1,"");
                ARouter.getInstance().build("/com/draradex/rrgf/activity/MainActivity",
                        "main").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        });

        ivManshan = (ImageView)findViewById(R.id.ivManshan);
        // The cast requires an animation-list resource, or it throws ClassCastException. Nothing
        // starts the animation here; onResume does that.
        aniDrawableManshan = (AnimationDrawable)getResources().getDrawable(R.drawable.configlib_frame_anim_manshan);
        ivManshan.setImageDrawable(aniDrawableManshan);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping on pause keeps the animation from advancing while the screen is not in the
        // foreground.
        if(aniDrawableManshan != null)
        {
            aniDrawableManshan.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(aniDrawableManshan != null)
        {
            // The animation restarts on each resume, including the first one after onCreate.
            aniDrawableManshan.start();
        }
    }
}
