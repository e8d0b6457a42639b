/*
 * A LinearLayout that, each time a layout is requested, also posts a task to re-measure itself at
 * its current exact size and lay itself out again at its current bounds. As a result, children
 * whose size changed get measured and placed on a later turn of the UI message queue by this view
 * itself.
 */
package com.draradex.rrgf.module.mpchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SubLinearLayout extends LinearLayout {
    public SubLinearLayout(Context context) {
        super(context);
    }

    public SubLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SubLinearLayout(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
    }

    /**
     * One shared Runnable is reused for every post. EXACTLY specs keep this view's own size fixed
     * while its children are re-measured; for example, a 300x200 view measures its children within
     * 300x200.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(
                            getWidth(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            getHeight(),
                            MeasureSpec.EXACTLY
                    )
            );
            // Calling layout with the unchanged bounds still re-runs the child placement, so
            // children land at their newly measured sizes.
            layout(
                    getLeft(),
                    getTop(),
                    getRight(),
                    getBottom()
            );
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The posted task runs after the normal layout request, on the UI thread; several requests
        // before it runs can queue it several times.
        post(measureAndLayout);
    }
}
