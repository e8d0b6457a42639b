package com.draradex.rrgf.module.mpchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.sunbeat.home.R;

/**
 * Draws one string centred in the padded content area, with an optional drawable stretched over
 * the same area.
 */
public class ChartView extends View {

    /*******    属性相关参数    *******/
    private String mExampleString;
    /**
     * Defaults kept when an attribute is absent, including the one-argument constructor where
     * attrs is null.
     */
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;

    private Drawable mExampleDrawable;

    /*******    TextPaint 相关参数    *******/
    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    //////////////////////////////////////////////////////////////
    /*********************  构造方法  *********************/
    //////////////////////////////////////////////////////////////
    public ChartView(Context context) {
        super(context);
        init(null, 0);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    //////////////////////////////////////////////////////////////
    /*********************  init开始  *********************/
    //////////////////////////////////////////////////////////////
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ChartView, defStyle, 0);

        // Null when the attribute is unset; it becomes "" in invalidateTextPaintAndMeasurements.
        mExampleString = a.getString(R.styleable.ChartView_exampleString);
        mExampleColor = a.getColor(R.styleable.ChartView_exampleColor, mExampleColor);
        mExampleDimension = a.getDimension(R.styleable.ChartView_exampleDimension, mExampleDimension);

        if (a.hasValue(R.styleable.ChartView_exampleDrawable)) {
            mExampleDrawable = a.getDrawable(
                    R.styleable.ChartView_exampleDrawable);
            // Lets the drawable ask this view to redraw, for example when it animates.
            mExampleDrawable.setCallback(this);
        }

        // All values are read out before the TypedArray is returned to the pool.
        a.recycle();

        // Set up a default TextPaint object
        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements();
    }

    /**
     * onDraw uses the cached width and height, so this must run after every change to the text,
     * colour or size.
     */
    private void invalidateTextPaintAndMeasurements() {
        mTextPaint.setTextSize(mExampleDimension);
        mTextPaint.setColor(mExampleColor);
        if (mExampleString == null) {
            mExampleString = "";
        }
        mTextWidth = mTextPaint.measureText(mExampleString);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Only the part below the baseline is used, which moves the baseline down by half of it
        // when centring.
        mTextHeight = fontMetrics.bottom;
    }

    //////////////////////////////////////////////////////////////
    /*********************  onDraw开始  *********************/
    //////////////////////////////////////////////////////////////
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // Centring example: width 300, 10 px padding on each side, text 80 wide gives x = 10 +
        // (280 - 80) / 2 = 110. Padding larger than the view gives a negative size.
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // 将文本置于View的中央
        canvas.drawText(mExampleString, paddingLeft + (contentWidth - mTextWidth) / 2, paddingTop + (contentHeight + mTextHeight) / 2, mTextPaint);

        if (mExampleDrawable != null) {
            // Drawn after the text, so an opaque drawable covers it.
            mExampleDrawable.setBounds(paddingLeft, paddingTop,
                    paddingLeft + contentWidth, paddingTop + contentHeight);
            mExampleDrawable.draw(canvas);
        }
    }


    //////////////////////////////////////////////////////////////
    /*********************  getter/setter  *********************/
    //////////////////////////////////////////////////////////////
    public void setData(String mExampleString) {
        // Entry point for the React "data" prop.
        this.setExampleString(mExampleString);
    }

    /**
     * Gets the example string attribute value.
     *
     * @return The example string attribute value.
     */
    public String getExampleString() {
        return mExampleString;
    }

    /**
     * Sets the view's example string attribute value. In the example view, this string
     * is the text to draw.
     *
     * @param exampleString The example string attribute value to use.
     */
    public void setExampleString(String exampleString) {
        mExampleString = exampleString;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example color attribute value.
     *
     * @return The example color attribute value.
     */
    public int getExampleColor() {
        return mExampleColor;
    }

    /**
     * Sets the view's example color attribute value. In the example view, this color
     * is the font color.
     *
     * @param exampleColor The example color attribute value to use.
     */
    public void setExampleColor(int exampleColor) {
        mExampleColor = exampleColor;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example dimension attribute value.
     *
     * @return The example dimension attribute value.
     */
    public float getExampleDimension() {
        return mExampleDimension;
    }

    /**
     * Sets the view's example dimension attribute value. In the example view, this dimension
     * is the font size.
     *
     * @param exampleDimension The example dimension attribute value to use.
     */
    public void setExampleDimension(float exampleDimension) {
        mExampleDimension = exampleDimension;
        invalidateTextPaintAndMeasurements();
    }

    /**
     * Gets the example drawable attribute value.
     *
     * @return The example drawable attribute value.
     */
    public Drawable getExampleDrawable() {
        return mExampleDrawable;
    }

    /**
     * Sets the view's example drawable attribute value. In the example view, this drawable is
     * drawn above the text.
     *
     * @param exampleDrawable The example drawable attribute value to use.
     */
    public void setExampleDrawable(Drawable exampleDrawable) {
        // The drawable gets no callback and no redraw here; it appears on the next draw.
        mExampleDrawable = exampleDrawable;
    }
}
