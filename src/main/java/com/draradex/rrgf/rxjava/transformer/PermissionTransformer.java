/*
 * Wraps a stream of permission answers in a retry loop. The transformer collects every answer,
 * sorts the outcome into pass, fail or ask, and for ask shows a dialog built in askAgain. A
 * positive answer re-subscribes to the same upstream observable through a fresh transformer with
 * one retry fewer. The upstream must therefore request the permissions again on each subscription.
 * The recursion ends because retries shrinks by one per dialog.
 */
package com.draradex.rrgf.rxjava.transformer;

import android.app.Activity;
import android.content.DialogInterface;

import com.draradex.configlib.dialog.CustomAlertDialog;
import com.draradex.ultrapermission.exception.PermissionRefuseException;
import com.draradex.ultrapermission.exception.PermissionRefusedNeverAskException;
import com.tbruyelle.rxpermissions.Permission;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Lets the answers through when every permission is granted. A refusal shows a dialog and, on its
 * positive button, asks again, up to retries times; then, or on the negative button, the stream
 * fails with PermissionRefuseException. A permission the system will not ask for again fails it at
 * once with PermissionRefusedNeverAskException.
 */
public class PermissionTransformer {

    public static Observable.Transformer<Permission, Permission> retryTransformer(final Activity activity, final int retries,
                                                                                  final String title, final String message,
                                                                                  final String positive, final String negative) {
        return new Observable.Transformer<Permission, Permission>() {
            @Override
            public Observable<Permission> call(final Observable<Permission> permissions) {
                // Waits for all answers, so one dialog covers every refused permission.
                return permissions.toList().flatMap(new Func1<List<Permission>, Observable<Permission>>() {
                    @Override
                    public Observable<Permission> call(List<Permission> answers) {
                        Permission refused = null;
                        for (Permission permission : answers) {
                            // A refusal with no rationale to show counts as never-ask and ends the
                            // scan at once, even after an ordinary refusal. For example, answers
                            // [A refused with rationale, B refused without] fail with
                            // PermissionRefusedNeverAskException for B.
                            if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                                return Observable.error(new PermissionRefusedNeverAskException(permission.name));
                            }
                            // Only the first ordinary refusal is kept; its name is the one any
                            // later PermissionRefuseException carries.
                            if (!permission.granted && refused == null) {
                                refused = permission;
                            }
                        }
                        if (refused == null) {
                            // All granted: the collected answers are re-emitted in their original
                            // order.
                            return Observable.from(answers);
                        }
                        // retries is the number of dialogs still allowed; zero or less fails
                        // without showing one. With retries 2, a third refusal in a row fails
                        // here.
                        if (retries <= 0) {
                            return Observable.error(new PermissionRefuseException(refused.name));
                        }
                        // Copied to a final local so the anonymous Func1 below can read it.
                        final String name = refused.name;
                        return askAgain(activity, title, message, positive, negative)
                                .flatMap(new Func1<Boolean, Observable<Permission>>() {
                                    @Override
                                    public Observable<Permission> call(Boolean again) {
                                        if (!again) {
                                            return Observable.error(new PermissionRefuseException(name));
                                        }
                                        // Re-subscribes to the same upstream with retries - 1. For
                                        // example, starting at 2: refusal, dialog, yes; refusal,
                                        // dialog, yes; the next refusal meets retries 0 and fails.
                                        return permissions.compose(retryTransformer(activity, retries - 1, title, message, positive, negative));
                                    }
                                });
                    }
                });
            }
        };
    }

    /**
     * Emits true for the positive button, false for the negative one. The back key does not close
     * the dialog, so one of them always answers.
     */
    private static Observable<Boolean> askAgain(final Activity activity, final String title, final String message,
                                                final String positive, final String negative) {
        // A new dialog is built and shown on each subscription. Android dialogs must be shown from
        // the UI thread, so subscription has to happen there.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                new CustomAlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelByBackKey(false)
                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Exactly one value then completion, so the flatMap waiting on
                                // this dialog sees a single answer.
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        })
                        .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }).create().show();
            }
        });
    }
}
