package com.draradex.configlib.rxjava.transformer;

import com.draradex.configlib.exception.LoggerConfigWslkException;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * A logger that has just joined the router may not have its address yet: on a
 * LoggerConfigWslkException this asks again, up to three more times, two seconds apart. Other
 * errors go on at once.
 */
public class ConfigWslkTf<T> implements Observable.Transformer<T, T> {
    private static final int RETRIES = 3;
    private static final int DELAY_SEC = 2;

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> errors) {
                final int[] tries = {0};
                return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        if (throwable instanceof LoggerConfigWslkException && ++tries[0] <= RETRIES) {
                            return Observable.timer(DELAY_SEC, TimeUnit.SECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        });
    }
}
