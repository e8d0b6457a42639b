/*
 * First step of a setup flow. It shows a Next button that routes to SmartLinkSecActivity with the
 * loggerSn extra, and a text link that opens SmartlinkModeSetTipDialog. All view lookup, listener
 * wiring, extra reading and the log entry happen in init. init runs from both onCreate and
 * onNewIntent, so re-entering the screen through a new intent wires the views again and writes
 * another log entry.
 */
package com.draradex.configlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draradex.basecomponent.activity.AbstractActivity;
import com.draradex.commonutil.apputil.SpanUtils;
import com.draradex.commonwidget.widget.SubImageButton;
import com.draradex.configlib.R;
import com.draradex.configlib.dialog.SmartlinkModeSetTipDialog;
import com.draradex.configlib.help.WiFiLoggerHelper;

public class SmartLinkFirstActivity extends AbstractActivity {

    SubImageButton btnBack;
    TextView tvTitle;
    Button btnNext;
    TextView tvHowSet;

    /**
     * Read from the intent in init and passed on unchanged to the next route. It is null when the
     * extra is missing, and no check is made before forwarding it.
     */
    String loggerSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configlib_smartlink_frist_activity);
        ARouter.getInstance().inject(this);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }

    private void init()
    {
        WiFiLoggerHelper.addLog(mAppContext, 2001, 1,"");
        // getStringExtra returns null when there is no "loggerSn" extra.
        loggerSn = getIntent().getStringExtra("loggerSn");
        btnBack = (SubImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

        tvTitle = (TextView)findViewById(R.id.tvTitle);
        btnNext = (Button)findViewById(R.id.btnNext);
        tvHowSet = (TextView)findViewById(R.id.tvHowSet);

        // The click handler reads loggerSn when the tap happens, so it uses whatever value init
        // stored most recently.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/com/draradex/configlib/activity/SmartLinkSecActivity",
                        "configlib").withString("loggerSn",loggerSn).navigation();
            }
        });

        // The span text is built from a single string resource and marked clickable. Taps on it
        // write a log entry and show the mode tip dialog.
        SpanUtils spanUtils = new SpanUtils(mPActivity)
                .append(getString(R.string.configlib_smartlink_first_activity_6))
                .setFontSize(12, true)
                .setUnderline()
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WiFiLoggerHelper.addLog(mAppContext, 2002, 1,"");
                        // The dialog goes on the activity's support fragment manager under the tag
                        // FragmentDialog.
                        new SmartlinkModeSetTipDialog().singletonShow(mPActivity.getSupportFragmentManager(), "FragmentDialog");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        try
                        {
                            // A transparent highlight colour stops the TextView from painting a
                            // tap highlight over the link. The paint changes below affect only
                            // this span: a dark grey colour and the ClickableSpan's own underline
                            // switched off.
                            tvHowSet.setHighlightColor(getResources().getColor(android.R.color.transparent)
                            );
                            ds.setColor(getResources().getColor(R.color.text_dark_gray));
                            ds.setUnderlineText(false);
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
        tvHowSet.setText(spanUtils.create());
        // Without a LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
        // and the link would not respond.
        tvHowSet.setMovementMethod(new LinkMovementMethod());
    }
}
