/*
 * Shows a tip with two buttons that the user cannot cancel, and turns it into an Observable. Each
 * button first dismisses the dialog and then calls the listener set for it, if any.
 * showRxConnectToApTipDialog wires those listeners to a subscriber: Connect becomes one true value
 * and completion, and Cancel becomes completion alone. Code chained on the value therefore runs
 * only after Connect. The listeners are read when a button is clicked, so they must be set before
 * then.
 */
package com.draradex.configlib.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.configlib.R;

import rx.Observable;
import rx.Subscriber;

/**
 * Tells the user the phone is on no Wi-Fi. Connect dismisses it and calls back; Cancel dismisses it.
 */
public class HaveNotConnectWiFiTipDialog extends BaseFragmentDialog {
    /**
     * Either listener may stay null; a click then only dismisses the dialog.
     */
    private View.OnClickListener okClickListener;
    private View.OnClickListener cancelClickListener;

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    public void setOnCancelClicked(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Shows the tip on each subscription. Connect emits true and completes; Cancel completes
     * without a value, so nothing goes on to the Wi-Fi settings.
     */
    public static Observable<Boolean> showRxConnectToApTipDialog(final FragmentActivity activity) {
        // Observable.create runs this block on every subscription, so each subscriber gets its own
        // new dialog and its own pair of listeners.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                HaveNotConnectWiFiTipDialog dialog = new HaveNotConnectWiFiTipDialog();
                dialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once the subscriber has unsubscribed, a click still dismisses the dialog
                        // but emits nothing.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }
                });
                dialog.setOnCancelClicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                });
                // The dialog is shown through the activity's support fragment manager under the
                // tag "FragmentDialog"; the Observable emits nothing until a button is clicked.
                dialog.singletonShow(activity.getSupportFragmentManager(), "FragmentDialog");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(false);
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.configlib_have_not_connect_wifi_tip_dialog_layout, null, false);
        view.setMinimumWidth(MeasureUtils.getScreenWidth(getContext()) - 2 * SizeUtils.dip2px(getContext(), 30));

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the callback, so code run by the callback starts with
                // the tip already gone; dismissAllowingStateLoss does not throw if the activity
                // has already saved its state.
                dismissAllowingStateLoss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
            }
        });
        return view;
    }
}
