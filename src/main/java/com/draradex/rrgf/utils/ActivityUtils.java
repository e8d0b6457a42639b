/*
 * Starts and finishes activities through static helpers that call overridePendingTransition
 * straight after each launch or finish, so the chosen animation applies to that transition.
 * Launches default to the open animation pair, and finish_ defaults to the close pair. Overloads
 * add custom enter and exit animation resources, an optional extras bundle, intent flags, a
 * request code, or a Fragment as the launcher. restartApp instead relaunches a launcher entry in a
 * fresh task and leaves animations alone.
 */
package com.draradex.rrgf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.draradex.sensor.R;

public class ActivityUtils {


    public static void startActivity_(Activity act, Class<?> clazz) {
        Intent intent = new Intent(act, clazz);
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    /**
     * enter and exit are animation resource IDs; a null bundle just leaves the intent without
     * extras.
     */
    public static void startActivity_(Activity act, Class<?> clazz, int enter, int exit, Bundle bundle) {
        Intent intent = new Intent(act, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.startActivity(intent);
        act.overridePendingTransition(enter, exit);
    }

    public static void startActivity_(Activity act, Class<?> clazz, int enter, int exit) {
        Intent intent = new Intent(act, clazz);
        act.startActivity(intent);
        act.overridePendingTransition(enter, exit);
    }

    /**
     * The caller's intent is started as given, so its component, extras and flags are used
     * unchanged.
     */
    public static void startActivity_(Activity act, Intent intent) {
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    public static void startActivity_(Activity act, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(act, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    /**
     * addFlags ORs flag into the intent, so a combined mask of several Intent.FLAG_ constants can
     * be passed at once.
     */
    public static void startActivity_(Activity act, Class<?> clazz, Bundle bundle, int flag) {
        Intent intent = new Intent(act, clazz);
        intent.addFlags(flag);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.startActivity(intent);
        act.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    /**
     * forResult is the request code handed back with the result to act's onActivityResult.
     */
    public static void startActivityForResult_(Activity act, Class<?> clazz, Bundle bundle, int forResult) {
        Intent intent = new Intent(act, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.startActivityForResult(intent, forResult);
        act.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    public static void startActivityForResult_(Activity act, Class<?> clazz, int enter, int exit, Bundle bundle, int forResult) {
        Intent intent = new Intent(act, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.startActivityForResult(intent, forResult);
        act.overridePendingTransition(enter, exit);
    }

    /**
     * Launching through the fragment routes the result to that fragment's onActivityResult; act
     * only supplies the intent's context and runs the transition.
     */
    public static void startActivityForResult_(Activity act, Fragment fragment, Class<?> clazz, int enter, int exit, Bundle bundle, int forResult) {
        Intent intent = new Intent(act, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, forResult);
        act.overridePendingTransition(enter, exit);
    }

    public static void startActivityForResult_(Activity act, Fragment fragment, Class<?> clazz, Bundle bundle, int forResult) {
        Intent intent = new Intent(act, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivityForResult(intent, forResult);
        act.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
    }

    /**
     * Uses the close animation pair, the counterpart of the open pair used by the launch helpers.
     */
    public static void finish_(Activity act) {
        act.finish();
        act.overridePendingTransition(R.anim.activity_close_in_anim, R.anim.activity_close_out_anim);
    }

    public static void finish_(Activity act, int enter, int exit) {
        act.finish();
        act.overridePendingTransition(enter, exit);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes every activity of the existing
     * task before clazz starts as its root. NEW_TASK also lets context be a non-activity context
     * such as the application.
     */
    public static void restartApp(Context context, Class<?> clazz) {

        Intent intent = new Intent(context, clazz);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
