// Stand-in for the maker's commonutil library (not published): toasts.
package com.draradex.commonutil.viewutil;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showViewToastShort(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
