// Stand-in for the maker's commonwidget library (not published): a plain ImageButton.
package com.draradex.commonwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class SubImageButton extends ImageButton {
    public SubImageButton(Context context) {
        super(context);
    }

    public SubImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
