package com.draradex.configlib.rxjava.transformer;

import android.app.Activity;

/**
 * Shows a progress dialog over the activity while the work runs, closed at the first result, or
 * when the work ends or is dropped.
 */
public class ProgressClosedByNextAndTerminateTf<T> extends ProgressClosedByTerminateTf<T> {

    public ProgressClosedByNextAndTerminateTf(Activity activity) {
        super(activity, true);
    }
}
