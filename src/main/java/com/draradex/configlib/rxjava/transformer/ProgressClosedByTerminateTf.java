package com.draradex.configlib.rxjava.transformer;

import android.app.Activity;
import android.app.ProgressDialog;

import rx.Observable;
import rx.functions.Action0;

/**
 * Shows a progress dialog over the activity while the work runs, closed when the work ends or is dropped.
 */
public class ProgressClosedByTerminateTf<T> implements Observable.Transformer<T, T> {
    private final Activity activity;

    public ProgressClosedByTerminateTf(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        final ProgressDialog[] dialog = new ProgressDialog[1];
        return observable
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    dialog[0] = ProgressDialog.show(activity, null, null, true, false);
                                }
                            }
                        });
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        close(dialog);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        close(dialog);
                    }
                });
    }

    private void close(final ProgressDialog[] dialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog[0] != null && dialog[0].isShowing()) {
                    dialog[0].dismiss();
                }
            }
        });
    }
}
