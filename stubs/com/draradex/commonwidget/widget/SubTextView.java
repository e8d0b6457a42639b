// Stand-in for the maker's commonwidget library (not published): a plain TextView.
package com.draradex.commonwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SubTextView extends TextView {
    public SubTextView(Context context) {
        super(context);
    }

    public SubTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
