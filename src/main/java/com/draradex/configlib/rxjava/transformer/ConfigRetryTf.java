package com.draradex.configlib.rxjava.transformer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Subscribes again after an error, up to retries more times with delaySec seconds between tries.
 * After the last try the error goes on, or finalError in its place when one is given.
 */
public class ConfigRetryTf<T> implements Observable.Transformer<T, T> {
    private final int retries;
    private final int delaySec;
    private final Throwable finalError;

    public ConfigRetryTf(int retries, int delaySec) {
        this(retries, delaySec, null);
    }

    public ConfigRetryTf(int retries, int delaySec, Throwable finalError) {
        this.retries = retries;
        this.delaySec = delaySec;
        this.finalError = finalError;
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> errors) {
                // One count for each subscription.
                final int[] tries = {0};
                return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        if (++tries[0] <= retries) {
                            return Observable.timer(delaySec, TimeUnit.SECONDS);
                        }
                        return Observable.error(finalError != null ? finalError : throwable);
                    }
                });
            }
        });
    }
}
