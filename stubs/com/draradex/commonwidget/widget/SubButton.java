// Stand-in for the maker's commonwidget library (not published): a plain Button.
package com.draradex.commonwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SubButton extends Button {
    public SubButton(Context context) {
        super(context);
    }

    public SubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
