/*
 * Shows a two-button tip dialog that cannot be cancelled and passes each button tap to a listener
 * the caller supplies. The setters only store the listeners, which are read at tap time, so they
 * may be set before or after the dialog is shown. Neither button dismisses the dialog itself: the
 * caller's listener must do that, and a button whose listener is null does nothing.
 */
package com.draradex.configlib.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.commonwidget.widget.SubTextView;
import com.draradex.configlib.R;

public class WiFi5GTipDialog extends BaseFragmentDialog {
    private View.OnClickListener clickListener;
    private View.OnClickListener cancelClickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnCancelClicked(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Back key, outside touch and plain cancel are all blocked, so only the code behind the
        // button listeners can close this dialog.
        setCancelable(false);
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View root = inflater.inflate(R.layout.configlib_wifi_5g_tip_dialog_layout, null);
        // The width is forced to the screen width less 30dp per side, because inflating without a
        // parent drops the layout's own width attributes.
        root.setMinimumWidth(MeasureUtils.getScreenWidth(getContext()) - SizeUtils.dip2px(getContext(), 30) * 2);

        final SubTextView tvDone = (SubTextView) root.findViewById(R.id.tvDone);
        final SubTextView tvCancel = (SubTextView) root.findViewById(R.id.tvCancel);
        tvDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null listener is skipped. Because the dialog cannot be cancelled, it then
                // stays open.
                if (clickListener != null) {
                    clickListener.onClick(tvDone);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(tvCancel);
                }
            }
        });
        return root;
    }
}
