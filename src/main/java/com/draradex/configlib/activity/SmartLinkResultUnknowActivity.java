/*
 * Shows a screen with four tappable option rows, and each row opens its own result screen through
 * ARouter. onCreate inflates the layout, injects loggerSn from the Intent, records a log entry,
 * and then wires the back button and the rows. Every row passes the same loggerSn on as an extra.
 * Two frame animations are attached to image views in onCreate, started in onResume and stopped in
 * onPause, so they run only while the screen is in the foreground.
 */
package com.draradex.configlib.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;

/**
 * Other screens pass this path and group to ARouter.build to reach this activity, so changing
 * either breaks those callers.
 */
@Route(path = "/com/draradex/configlib/activity/SmartLinkResultUnknowActivity", group = "configlib")
public class SmartLinkResultUnknowActivity extends AbstractActivity {


    SubImageButton btnBack;
    TextView tvTitle;
    ImageView ivKuaishan;
    ImageView ivManshan;
    LinearLayout lyManshan;
    LinearLayout lyKuaishan;
    LinearLayout lyChangliang;
    LinearLayout lyXimie;

    /**
     * The injector class in the same package assigns this field directly from the "loggerSn"
     * extra, which is why the field is not private.
     */
    String loggerSn;

    private AnimationDrawable aniDrawableKuaishan;
    private AnimationDrawable aniDrawableManshan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartlink_result_unknow_activity);
        // Runs before the click listeners are wired. The listeners read loggerSn only when tapped,
        // so each navigation sees the injected value.
        ARouter.getInstance().inject(this);
        WiFiLoggerHelper.addLog(mAppContext, 2013, 1, "");
        btnBack = (SubImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivManshan = (ImageView) findViewById(R.id.ivManshan);
        ivKuaishan = (ImageView) findViewById(R.id.ivKuaishan);
        /**快闪*/
        aniDrawableKuaishan = (AnimationDrawable) getResources().getDrawable(R.drawable.configlib_frame_anim_kuaishan);
        // The casts assume both drawables are frame animations; any other drawable type makes
        // onCreate throw ClassCastException.
        aniDrawableManshan = (AnimationDrawable) getResources().getDrawable(R.drawable.configlib_frame_anim_manshan);
        // The animations are only attached here and stay idle until onResume starts them.
        ivKuaishan.setImageDrawable(aniDrawableKuaishan);
        ivManshan.setImageDrawable(aniDrawableManshan);
        lyManshan = (LinearLayout) findViewById(R.id.lyManshan);
        lyKuaishan = (LinearLayout) findViewById(R.id.lyKuaishan);
        lyChangliang = (LinearLayout) findViewById(R.id.lyChangliang);
        lyXimie = (LinearLayout) findViewById(R.id.lyXimie);

        // Each row builds its route when tapped and sets no flags. This screen therefore stays on
        // the back stack beneath the result screen, and back returns here.
        lyKuaishan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkResultKuaiShanActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .navigation();
            }
        });
        lyXimie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkResultXiMieActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .navigation();
            }
        });
        lyManshan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkResultManShanActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .navigation();
            }
        });
        lyChangliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkResultChangliangActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .navigation();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps the frame animations from running while the screen is hidden;
        // onResume restarts the same drawable objects.
        if (aniDrawableKuaishan != null) {
            aniDrawableKuaishan.stop();
        }
        if (aniDrawableManshan != null) {
            aniDrawableManshan.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting in onResume rather than onCreate restarts the animations every time the screen
        // returns to the foreground, matching the stops in onPause.
        if (aniDrawableKuaishan != null) {
            aniDrawableKuaishan.start();
        }
        if (aniDrawableManshan != null) {
            aniDrawableManshan.start();
        }
    }
}
