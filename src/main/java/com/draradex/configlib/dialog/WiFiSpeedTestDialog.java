/*
 * Shows a progress dialog that cannot be cancelled, with a frame animation and a cancel button.
 * onCreateView sets the animation on the image view and keeps a reference to it. onStart starts
 * the animation when the dialog becomes visible, and onDestroy stops it. Cancel dismisses the
 * dialog, then notifies the listener from setOnCancelClicked if one was set.
 */
package com.draradex.configlib.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.commonwidget.widget.SubTextView;
import com.draradex.configlib.R;

public class WiFiSpeedTestDialog extends BaseFragmentDialog {
    private View.OnClickListener clickListener;
    /**
     * Null until onCreateView runs, which is why both lifecycle callbacks check it first.
     */
    private AnimationDrawable aniDrawable;

    public void setOnCancelClicked(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setCancelable(false);
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View root = inflater.inflate(R.layout.configlib_wifi_rate_test_dialog_layout, null);
        // Inflating without a parent discards the layout's width, so the minimum width is set to
        // the screen width less 30dp per side.
        root.setMinimumWidth(MeasureUtils.getScreenWidth(getContext()) - SizeUtils.dip2px(getContext(), 30) * 2);

        ImageView imageView = ((ImageView)root.findViewById(R.id.iv));

        // The cast only succeeds if the resource is a frame animation; any other drawable type
        // throws ClassCastException here.
        aniDrawable =(AnimationDrawable) getResources().getDrawable(R.drawable.configlib_frame_wifi_speed);
        imageView.setImageDrawable(aniDrawable);

        final SubTextView tvCancel = ((SubTextView) root.findViewById(R.id.tvCancel));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves the listener to handle only the cancellation itself.
                dismissAllowingStateLoss();
                if (clickListener != null) {
                    clickListener.onClick(tvCancel);
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting here rather than in onCreateView waits until the dialog is showing. onStart
        // repeats on each return to the foreground.
        if(aniDrawable != null){
            aniDrawable.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(aniDrawable != null){
            // This halts the frame updates when the fragment is destroyed.
            aniDrawable.stop();
        }
    }
}
