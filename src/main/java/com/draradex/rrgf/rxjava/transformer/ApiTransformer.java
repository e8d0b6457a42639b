package com.draradex.rrgf.rxjava.transformer;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiTransformer {

    /**
     * The request runs off the main thread, its result comes on it, and nothing arrives after the
     * activity is destroyed.
     */
    public static <T> Observable.Transformer<T, T> apiTransformer(final AbstractActivity activity) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.<T>bindUntilEvent(ActivityEvent.DESTROY));
            }
        };
    }
}
