/*
 * Builds a progress dialog the user cannot close. After the base view is set up, cancelling, the
 * back key and touches outside are all turned off, and the window background is cleared so that
 * only the inflated layout shows.
 */
package com.draradex.configlib.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.configlib.R;

/**
 * Shown while the phone joins the logger's Wi-Fi by itself; it cannot be cancelled.
 */
public class AutoConnectWifiProgressDialog extends BaseFragmentDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(false);
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.configlib_auto_connect_wifi_progress_dialog_layout, null, false);
        // The layout is at least as wide as the screen less 30 dp on each side; on a 1080 px
        // screen where 30 dp is 90 px, that is 1080 - 180 = 900 px.
        view.setMinimumWidth(MeasureUtils.getScreenWidth(getContext()) - 2 * SizeUtils.dip2px(getContext(), 30));
        return view;
    }
}
