/*
 * Shows a tip dialog that cannot be cancelled, with two text groups (each a larger black heading
 * over a smaller, indented gray paragraph) and one button that closes it. All the work happens in
 * onCreateView: it blocks back-key and outside-touch dismissal, clears the window background,
 * inflates and sizes the layout, builds the styled text and wires the button.
 */
package com.draradex.configlib.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.commonutil.apputil.SpanUtils;
import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.commonwidget.widget.SubTextView;
import com.draradex.configlib.R;

public class SmartlinkModeSetTipDialog extends BaseFragmentDialog {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setCancelable(false);
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);

        // A color of 0 is fully transparent, so only the inflated layout's own background and
        // shape are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View root = inflater.inflate(R.layout.configlib_smartlink_mode_set_tip_dialog_layout, null);
        // The layout is inflated without a parent, so its own width attributes are dropped and the
        // width is forced here. It is the screen width less 30dp on each side; for example, 1080 -
        // 2 * 90 = 900 pixels where 30dp is 90 pixels.
        root.setMinimumWidth(MeasureUtils.getScreenWidth(getContext()) - SizeUtils.dip2px(getContext(), 30) * 2);

        TextView tvContent = ((TextView) root.findViewById(R.id.tvContent));

        // A single appendLine separates each heading from its body, and the doubled appendLine
        // leaves a blank line between the two groups. The body indent equals the TextView's text
        // size in pixels, read before this text replaces the layout's own.
        tvContent.setText(new SpanUtils(getContext())
                .append(getContext().getString(R.string.configlib_smartlink_first_dialog_1)).setFontSize(15, true).setForegroundColor(getContext().getResources().getColor(R.color.black))
                .appendLine()
                .append(getContext().getString(R.string.configlib_smartlink_first_dialog_2)).setLeadingMargin((int) tvContent.getTextSize(), (int) tvContent.getTextSize()).setFontSize(13, true).setForegroundColor(getContext().getResources().getColor(R.color.text_gray))
                .appendLine()
                .appendLine()
                .append(getContext().getString(R.string.configlib_smartlink_first_dialog_3)).setFontSize(15, true).setForegroundColor(getContext().getResources().getColor(R.color.black))
                .appendLine()
                .append(getContext().getString(R.string.configlib_smartlink_first_dialog_4)).setLeadingMargin((int) tvContent.getTextSize(), (int) tvContent.getTextSize()).setFontSize(13, true).setForegroundColor(getContext().getResources().getColor(R.color.text_gray))
                .create());

        ((SubTextView) root.findViewById(R.id.tvDone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With every cancel path turned off, this tap is the only way the dialog closes.
                // The state-loss variant avoids an exception if the host has already saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        return root;
    }
}
