// Stand-in for the maker's commonwidget library (not published): a plain EditText.
package com.draradex.commonwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SubEditText extends EditText {
    public SubEditText(Context context) {
        super(context);
    }

    public SubEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
