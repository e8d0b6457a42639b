// Stand-in for the maker's rxassist library (not published): RxJava helpers.
package com.draradex.rxassist;

import android.os.Handler;
import android.os.Looper;

import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxAssist {
    /** A subscription whose unsubscribe runs the action on the main thread. */
    public static Subscription unsubscribeInUiThread(final Action0 action) {
        return Subscriptions.create(() -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.call();
            } else {
                new Handler(Looper.getMainLooper()).post(action::call);
            }
        });
    }
}
