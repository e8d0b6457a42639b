// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, the RxJava 1 line, not served from Maven Central): runtime permissions as a stream.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

/**
 * Asks the system for runtime permissions on the activity's behalf. The activity must be a
 * FragmentActivity: a headless fragment receives the system's answer.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    /**
     * On each subscription: one Permission per name, in order. Those already granted come at once;
     * the others are requested from the system together and come with its answer.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Func0<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.from(permissions).map(name -> new Permission(name, true, false));
                }
                return requester().request(missing.toArray(new String[0]))
                        .map(answered -> {
                            List<Permission> all = new ArrayList<>();
                            for (String name : permissions) {
                                Permission answer = answered.get(name);
                                all.add(answer != null ? answer : new Permission(name, true, false));
                            }
                            return all;
                        })
                        .flatMap(Observable::from);
            }
        });
    }

    private RequestFragment requester() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Holds the pending request and turns the system's answer into Permissions. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Map<String, Permission>> pending;

        Observable<Map<String, Permission>> request(String[] names) {
            pending = PublishSubject.create();
            requestPermissions(names, REQUEST_CODE);
            return pending.first();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            Map<String, Permission> answered = new HashMap<>();
            for (int i = 0; i < names.length; i++) {
                boolean granted = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
                answered.put(names[i], new Permission(names[i], granted,
                        !granted && shouldShowRequestPermissionRationale(names[i])));
            }
            PublishSubject<Map<String, Permission>> subject = pending;
            pending = null;
            subject.onNext(answered);
        }
    }
}
