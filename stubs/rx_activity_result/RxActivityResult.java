// Stand-in for RxActivityResult (not served from Maven Central): activity results as observables.
package rx_activity_result;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import rx.Observable;

/**
 * on(activity).startIntent(intent) starts the intent from HolderActivity, which hands its result
 * back as one Result, then completes.
 */
public class RxActivityResult {
    private static Application sApplication;

    public static void register(Application application) {
        sApplication = application;
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static class Builder<T extends Activity> {
        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        public Observable<Result<T>> startIntent(final Intent intent) {
            return Observable.create(subscriber -> {
                HolderActivity.request(intent, (resultCode, data) -> {
                    subscriber.onNext(new Result<T>(resultCode, data));
                    subscriber.onCompleted();
                });
                activity.startActivity(new Intent(activity, HolderActivity.class));
            });
        }
    }
}
