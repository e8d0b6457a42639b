/*
 * Each call of this transformer keeps its own one-slot dialog holder, shared by four callbacks.
 * Subscribing posts the show to the UI thread. A close is posted by the first item (when
 * closedByNext), by termination or by unsubscription. All dialog work goes through runOnUiThread,
 * so the source may emit on any thread.
 */
package com.draradex.configlib.rxjava.transformer;

import android.app.Activity;
import android.app.ProgressDialog;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Shows a progress dialog over the activity while the work runs, closed when the work ends or is dropped.
 */
public class ProgressClosedByTerminateTf<T> implements Observable.Transformer<T, T> {
    private final Activity activity;
    private final boolean closedByNext;

    public ProgressClosedByTerminateTf(Activity activity) {
        this(activity, false);
    }

    /**
     * closedByNext: the dialog also closes at the first result.
     */
    ProgressClosedByTerminateTf(Activity activity, boolean closedByNext) {
        this.activity = activity;
        this.closedByNext = closedByNext;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        // There is one holder per composed observable, not per subscription: a second subscription
        // overwrites it, and close acts on whichever dialog was stored last.
        final ProgressDialog[] dialog = new ProgressDialog[1];
        return observable
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    // The dialog is indeterminate and the user cannot cancel it,
                                    // so only the close calls below remove it. It is skipped while
                                    // the activity is finishing, which leaves the holder null.
                                    dialog[0] = ProgressDialog.show(activity, null, null, true, false);
                                }
                            }
                        });
                    }
                })
                .doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        if (closedByNext) {
                            close(dialog);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Termination and unsubscription can both happen for one run; close copes
                        // with this because it checks isShowing before dismissing.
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
