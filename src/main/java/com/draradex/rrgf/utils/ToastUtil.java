/*
 * Shows a short-duration toast from either text or a string resource ID, created and shown in one
 * call.
 */
package com.draradex.rrgf.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context,text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context,resId, Toast.LENGTH_SHORT).show();
    }
}
