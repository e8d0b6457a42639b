/*
 * Shows a result dialog that cannot be cancelled, with cancel and ignore buttons. Each tap first
 * dismisses the dialog and then calls the listener stored for that button, if there is one.
 * onCreateView keeps both button views in fields, so updateIgnoreButton can later change the
 * ignore button's text and enabled state while the dialog is showing. Calls made before the view
 * exists are dropped, and onCreateView resets the ignore label every time it runs.
 */
package com.draradex.configlib.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.configlib.R;

public class WiFiSignalResultDialog extends BaseFragmentDialog {
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener ignoreClickListener;

    /**
     * These fields are null until onCreateView assigns them, and updateIgnoreButton checks for
     * that.
     */
    private TextView tvCancel;
    private TextView tvIgnore;

    public void setOnCancelClicked(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnIgnoreClicked(View.OnClickListener ignoreClickListener) {
        this.ignoreClickListener = ignoreClickListener;
    }

    public void updateIgnoreButton(String text, boolean enable) {
        // This does nothing before onCreateView runs. Once enabled is false, taps on the ignore
        // button no longer reach its click listener.
        if (tvIgnore != null) {
            tvIgnore.setText(text);
            tvIgnore.setEnabled(enable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(false);
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);

        // The transparent window background lets the layout's own background define the dialog's
        // visible shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View root = inflater.inflate(R.layout.configlib_wifi_single_result_dialog_layout, null);
        // Inflating with a null parent drops the layout's width attributes, so the width is set
        // here to the screen width minus 30dp on each side.
        root.setMinimumWidth(MeasureUtils.getScreenWidth(getContext()) - SizeUtils.dip2px(getContext(), 30) * 2);

        tvCancel = ((TextView) root.findViewById(R.id.tvCancel));
        tvIgnore = ((TextView) root.findViewById(R.id.tvIgnore));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with the dialog already
                // closing and does not need to close it.
                dismissAllowingStateLoss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(tvCancel);
                }
            }
        });

        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (ignoreClickListener != null) {
                    ignoreClickListener.onClick(tvIgnore);
                }
            }
        });

        // Sets the initial ignore label from a format string filled with 3. Any later
        // updateIgnoreButton call overwrites it.
        tvIgnore.setText(String.format(getString(R.string.configlib_growatt_config_sec_dialog_32), 3));
        return root;
    }
}
