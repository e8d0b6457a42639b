// Stand-in for the maker's commonutil library (not published): size conversions.
package com.draradex.commonutil.viewutil;

import android.content.Context;

public class SizeUtils {
    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
