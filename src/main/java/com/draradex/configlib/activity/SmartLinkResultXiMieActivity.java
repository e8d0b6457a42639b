/*
 * Shows the result screen for the XiMie option, using the kuaishan result layout with its own
 * title, a tip containing a clickable link, a reason list and a still image. onCreate injects
 * loggerSn, records a log entry, and then builds the two styled texts with SpanUtils. The return
 * button goes back to SmartLinkFirstActivity, and the tip link opens SmartLinkReloadActivity. Both
 * log a code first and pass loggerSn along.
 */
package com.draradex.configlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.SpanUtils;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.help.WiFiLoggerHelper;

@Route(path = "/com/draradex/configlib/activity/SmartLinkResultXiMieActivity", group = "configlib")
public class SmartLinkResultXiMieActivity extends AbstractActivity {


    SubImageButton btnBack;
    TextView tvTitle;
    ImageView ivKuaishan;
    TextView tvTip;
    TextView tvReason;
    Button btnReturn;

    /**
     * The ARouter injector fills this field from the "loggerSn" extra during onCreate; it stays
     * null if the extra was not sent.
     */
    String loggerSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with the kuaishan screen, so each view id looked up below must
        // exist in it. The title text set later is what tells the two screens apart.
        setContentView(R.layout.configlib_smartlink_result_kuaishan_activity);
        ARouter.getInstance().inject(this);
        WiFiLoggerHelper.addLog(mAppContext, 2015, 1, "");
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvReason = (TextView) findViewById(R.id.tvReason);
        btnReturn = (Button) findViewById(R.id.btnReturn);
        btnBack = (SubImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // This replaces whatever title the shared layout declares.
        tvTitle.setText(getString(R.string.configlib_smartlink_ximie_activity_1));
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 2018, 1, "");
                // CLEAR_TOP together with SINGLE_TOP brings an existing SmartLinkFirstActivity to
                // the front and removes the activities above it, including this one, instead of
                // stacking a new copy.
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkFirstActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            }
        });
        ClickableSpan reloadLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                WiFiLoggerHelper.addLog(mAppContext, 2020, 1, "");
                // No flags are set, so this screen stays beneath the reload screen.
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkReloadActivity", "configlib")
                        .withString("loggerSn", loggerSn)
                        .navigation();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                try {
                    // A transparent highlight hides the background that LinkMovementMethod draws
                    // on a tap. The lookups are wrapped so that any exception is only printed and
                    // drawing continues with whatever paint settings were already applied.
                    tvTip.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    ds.setColor(getResources().getColor(R.color.configlib_text_blue));
                    ds.setUnderlineText(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        SpanUtils tipSpan = new SpanUtils(mPActivity)
                .append(getString(R.string.configlib_smartlink_failed_common_activity_3))
                .setFontSize(14, true)
                .append(getString(R.string.configlib_smartlink_failed_common_activity_4))
                .setFontSize(14, true)
                .setUnderline()
                .setClickSpan(reloadLinkSpan);
        tvTip.setText(tipSpan.create());
        // Without a LinkMovementMethod the ClickableSpan is drawn but never receives taps.
        tvTip.setMovementMethod(new LinkMovementMethod());
        // Appends six reason strings, each followed by an empty line, then applies a size and a
        // text color at the end of the chain.
        SpanUtils reasonSpan = new SpanUtils(mPActivity)
                .appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_5))
                .appendLine().setFontSize(15)
                .appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_6))
                .appendLine().setFontSize(15)
                .appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_7))
                .appendLine().setFontSize(15)
                .appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_8))
                .appendLine().setFontSize(15)
                .appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_9_1))
                .appendLine().setFontSize(15)
                .appendLine(mPActivity.getString(R.string.configlib_smartlink_failed_common_activity_9))
                .appendLine().setFontSize(15)
                .setFontSize(13, true)
                .setForegroundColor(mPActivity.getResources().getColor(R.color.text_light_black));
        tvReason.setText(reasonSpan.create());
        ivKuaishan = (ImageView) findViewById(R.id.ivKuaishan);
        // The image is a fixed drawable rather than a frame animation, so this class needs no
        // onResume or onPause handling.
        ivKuaishan.setImageDrawable(getResources().getDrawable(R.drawable.configlib_ic_net_light_off));
    }
}
