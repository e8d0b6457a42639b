package com.draradex.rrgf.rxjava.transformer;

import com.draradex.rrgf.exception.ConfigServerVerfyNoEnoughDataException;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Asks the cloud again while it has no frame from after the logger's restart: up to times more
 * times, intervalSec apart; then that error goes on. Other errors go on at once.
 */
public class LoggerStatusCheckTransformer<T> implements Observable.Transformer<T, T> {
    private final int times;
    private final int intervalSec;

    /**
     * 12 more checks 5 s apart: the AP flow's 60 s window.
     */
    public LoggerStatusCheckTransformer() {
        this(12, 5);
    }

    public LoggerStatusCheckTransformer(int times, int intervalSec) {
        this.times = times;
        this.intervalSec = intervalSec;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
            private int retries;

            @Override
            public Observable<?> call(Observable<? extends Throwable> errors) {
                return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable error) {
                        if (error instanceof ConfigServerVerfyNoEnoughDataException && retries++ < times) {
                            return Observable.timer(intervalSec, TimeUnit.SECONDS);
                        }
                        return Observable.error(error);
                    }
                });
            }
        });
    }
}
