/*
 * Result screen combining a frame animation, a tip line with a clickable link, and a block of six
 * reason lines. Return jumps back to the SmartLinkFirstActivity route with loggerSn. The link
 * opens the SmartLinkReloadActivity route with the same loggerSn. The animation is started in
 * onResume and stopped in onPause, so it runs only while the screen is in the foreground. Log
 * entries are written on creation and on each Return or link tap.
 */
package com.draradex.configlib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.SpanUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;

public class SmartLinkResultKuaiShanActivity extends AbstractActivity {

    SubImageButton btnBack;
    TextView tvTitle;
    Button btnReturn;
    TextView tvTip;
    TextView tvReason;

    ImageView ivKuaishan;
    /**
     * Kept as a field so onResume and onPause can start and stop the same instance that onCreate
     * put into ivKuaishan.
     */
    private AnimationDrawable aniDrawableKuaishan;
    String loggerSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartlink_result_kuaishan_activity);
        WiFiLoggerHelper.addLog(mAppContext, 2014, 1,"");
        // Injection fills loggerSn during onCreate. Both click handlers read the field only when
        // tapped, so they forward the injected value, or null if the extra was absent.
        ARouter.getInstance().inject(this);

        tvTip = (TextView)findViewById(R.id.tvTip);
        tvReason = (TextView)findViewById(R.id.tvReason);
        btnReturn = (Button)findViewById(R.id.btnReturn);
        btnBack = (SubImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.configlib_smartlink_flashing_activity_1));

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 2018, 1,"");
                // If SmartLinkFirstActivity is already in the task, CLEAR_TOP with SINGLE_TOP
                // finishes everything above it, including this screen. That existing instance then
                // gets onNewIntent, which runs its init again; otherwise a new instance is
                // created.
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkFirstActivity",
                        "configlib").withString("loggerSn",loggerSn).withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        });

        ivKuaishan = (ImageView)findViewById(R.id.ivKuaishan);
        // The cast requires the resource to be an animation-list; any other drawable type throws
        // ClassCastException here. The animation is only assigned at this point, and onResume,
        // which follows onCreate, starts it.
        aniDrawableKuaishan = (AnimationDrawable)getResources().getDrawable(R.drawable.configlib_frame_anim_kuaishan);
        ivKuaishan.setImageDrawable(aniDrawableKuaishan);

        // The tip is two appended strings at font size 14, ending in an underlined click span that
        // opens the reload route. The LinkMovementMethod set further down is what lets the
        // TextView deliver taps to that span.
        SpanUtils tipSpan = new SpanUtils(mPActivity)
                .append(getString(R.string.configlib_smartlink_failed_common_activity_3))
                .setFontSize(14, true)
                .append(getString(R.string.configlib_smartlink_failed_common_activity_4))
                .setFontSize(14, true)
                .setUnderline()
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiLoggerHelper.addLog(mAppContext, 2020, 1,"");
                        ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkReloadActivity",
                                "configlib").withString("loggerSn", loggerSn).navigation();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        try
                        {
                            tvTip.setHighlightColor(getResources().getColor(android.R.color.transparent)
                            );
                            // The colour and underline are reapplied to the paint each time the
                            // span is drawn, overriding the default link colour. Unlike the first
                            // screen's link, the underline is kept on here.
                            ds.setColor(Color.parseColor("#E37D19"));
                            ds.setUnderlineText(true);
                        } catch (Exception ex){
                            // A resource or colour failure is printed and otherwise ignored, so
                            // drawing continues with whatever paint state was already set.
                            ex.printStackTrace();
                        }
                    }
                });

        tvTip.setText(tipSpan.create());
        tvTip.setMovementMethod(new LinkMovementMethod());

        // Six reason strings are each appended as their own line with font size 15, a line height
        // of 15 dp converted through SizeUtils.dip2px, and the colour #707888. Each is followed by
        // a bare appendLine(), which separates consecutive entries and also trails the last one.
        SpanUtils reasonSpan = new SpanUtils(mPActivity)
                .appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_5))
                .setFontSize(15, true)
                .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                .setForegroundColor(Color.parseColor("#707888"))
                .appendLine().appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_6))
                .setFontSize(15, true)
                .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                .setForegroundColor(Color.parseColor("#707888"))
                .appendLine().appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_7))
                .setFontSize(15, true)
                .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                .setForegroundColor(Color.parseColor("#707888"))
                .appendLine().appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_8))
                .setFontSize(15, true)
                .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                .setForegroundColor(Color.parseColor("#707888"))
                .appendLine().appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_9_1))
                .setFontSize(15, true)
                .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                .setForegroundColor(Color.parseColor("#707888"))
                .appendLine().appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_9))
                .setFontSize(15, true)
                .setLineHeight(SizeUtils.dip2px(mAppContext, 15))
                .setForegroundColor(Color.parseColor("#707888"))
                .appendLine();

        tvReason.setText(reasonSpan.create());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The animation is stopped whenever the screen leaves the foreground, so frames do not
        // advance while it is hidden. The null check covers the case where the drawable was never
        // assigned.
        if(aniDrawableKuaishan != null)
        {
            aniDrawableKuaishan.stop();
        }
    }

    @Override
    protected void onResume() {
        // This starts the animation on every resume, including the first one after onCreate, which
        // only assigns the drawable and never starts it.
        super.onResume();
        if(aniDrawableKuaishan != null)
        {
            aniDrawableKuaishan.start();
        }
    }
}
