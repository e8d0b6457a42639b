/*
 * Wraps one step of the configuration so the listener gets the step's status string when the
 * source is subscribed, before it starts. The step is also bound to the activity's lifecycle, so
 * its subscription ends at the DESTROY event.
 */
package com.draradex.configlib.rxjava.transformer;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.functions.Action0;

/**
 * Tells the listener which step of the configuration starts, and ends the step when the screen
 * is destroyed.
 */
public class ConfigingShowStatusTf<T> implements Observable.Transformer<T, T> {
    private final AbstractActivity activity;
    private final ConfigProgressListener listener;
    private final String status;

    public ConfigingShowStatusTf(AbstractActivity activity, ConfigProgressListener listener, String status) {
        this.activity = activity;
        this.listener = listener;
        this.status = status;
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on every new subscription, so a step that is subscribed again
                        // reports its status again.
                        listener.onProgressListener(status);
                    }
                })
                .compose(activity.<T>bindUntilEvent(ActivityEvent.DESTROY));
    }

    public interface ConfigProgressListener {
        void onProgressListener(String progress);
    }
}
