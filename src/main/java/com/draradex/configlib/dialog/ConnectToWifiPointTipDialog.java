/*
 * Shows a non-cancelable tip dialog with a highlighted text line and an optional second tip block,
 * and turns the user's answer into an Rx boolean. showRxConnectToApTipDialog builds a fresh dialog
 * per subscription, wires its listeners to the subscriber and shows it; onCreateView then binds
 * the buttons and back key to dismiss the dialog and call those listeners. OK yields true, cancel
 * or back yields false, and each path completes the stream. The setters only store values, so
 * highText and isShowTip2 must be set before the view is created, while listeners are read at
 * click time.
 */
package com.draradex.configlib.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draradex.commonutil.viewutil.MeasureUtils;
import com.draradex.commonutil.viewutil.SizeUtils;
import com.draradex.commonwidget.Dialog.BaseFragmentDialog;
import com.draradex.commonwidget.widget.SubButton;
import com.draradex.configlib.R;
import com.draradex.rxassist.RxAssist;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

public class ConnectToWifiPointTipDialog extends BaseFragmentDialog {
    private String highText;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener okClickListener;
    private DialogInterface.OnKeyListener keyClickListener;
    /**
     * Defaults to false, which hides the second tip block.
     */
    private boolean isShowTip2;

    public void setShowTip2(boolean isShowTip2) {
        this.isShowTip2 = isShowTip2;
    }

    public void setOnCancelClicked(View.OnClickListener clickListener) {
        this.cancelClickListener = clickListener;
    }

    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    public void setKeyClickListener(DialogInterface.OnKeyListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    public void setHighText(String highText) {
        this.highText = highText;
    }

    /**
     * Nothing is shown until subscription, and each subscriber gets its own dialog; the first
     * answer emits a boolean and completes, and the isUnsubscribed checks skip emitting to a
     * subscriber that is gone.
     */
    public static Observable<Boolean> showRxConnectToApTipDialog(final FragmentActivity activity, final boolean isShowTip2, final String highText) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                final ConnectToWifiPointTipDialog connectToWifiPointTipDialog = new ConnectToWifiPointTipDialog();
                connectToWifiPointTipDialog.setHighText(highText);
                connectToWifiPointTipDialog.setShowTip2(isShowTip2);
                connectToWifiPointTipDialog.setOnCancelClicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        }

                    }
                });
                connectToWifiPointTipDialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }

                    }
                });

                connectToWifiPointTipDialog.setKeyClickListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back emits false and returns false so the key is not consumed; any other
                        // key returns true and is swallowed.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                            return false;
                        } else {
                            return true;
                        }

                    }
                });
                connectToWifiPointTipDialog.singletonShow(activity.getSupportFragmentManager(), "FragmentDialog");
                subscriber.add(RxAssist.unsubscribeInUiThread(new Action0() {
                    @Override
                    public void call() {

                    }
                }));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With cancel, back-key and outside-touch cancelling all off, the buttons and the back-key
        // listener below are the only user paths that close the dialog.
        setCancelable(false);
        setCanCancelByBackKey(false);
        setCanCancelonTouchOutSide(false);
        // Transparent window so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.configlib_connect_to_ap_tip_dialog_layout, null, false);
        int screenWidth = MeasureUtils.getScreenWidth(getContext());
        // Minimum width is the screen width less dip2px(30) on each side; if dip2px(30) gives 90
        // on a 1080 px screen, the minimum is 900 px.
        view.setMinimumWidth(screenWidth - 2 * SizeUtils.dip2px(getContext(), 30));
        final TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        SubButton btnDone = (SubButton) view.findViewById(R.id.btnDone);
        TextView tvConnectToWifi = (TextView) view.findViewById(R.id.tvSSID);
        LinearLayout lyTip2 = (LinearLayout) view.findViewById(R.id.lyTip2);
        // GONE rather than INVISIBLE, so the hidden tip leaves no blank space.
        if (isShowTip2) {
            lyTip2.setVisibility(View.VISIBLE);
        } else {
            lyTip2.setVisibility(View.GONE);
        }
        // A null highText leaves the view empty.
        tvConnectToWifi.setText(highText);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener runs before dismissal, whereas the OK button below dismisses
                // first and then calls its listener.
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(tvCancel);
                }
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // activity's state has been saved.
                dismissAllowingStateLoss();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }

            }
        });


        // The back key dismisses the dialog first. The optional listener then decides whether the
        // key counts as consumed; without one, the key is not consumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss();
                }
                if (keyClickListener != null) {
                    return keyClickListener.onKey(dialog, keyCode, event);
                }
                return false;
            }
        });
        return view;
    }
}
