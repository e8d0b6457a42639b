// Stand-in for the maker's commonwidget library (not published): the screens' title bar.
package com.draradex.commonwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bar with the title in the middle and a view for an action on the right. */
public class SubToolbar extends LinearLayout {
    private final TextView midText;
    private final View rightView;

    public SubToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        midText = new TextView(context);
        midText.setGravity(Gravity.CENTER);
        midText.setTextSize(18);
        addView(midText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = new TextView(context);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMidText(String text) {
        midText.setText(text);
    }

    public void setRightViewVisiable(int visibility) {
        rightView.setVisibility(visibility);
    }
}
