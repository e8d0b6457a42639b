// Stand-in for the maker's commonutil library (not published): screen measures.
package com.draradex.commonutil.viewutil;

import android.content.Context;

public class MeasureUtils {
    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
