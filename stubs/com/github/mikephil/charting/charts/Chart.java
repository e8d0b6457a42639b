// Stand-in for the MPAndroidChart fork's renderer: the app's fork (with XFixedLineChart) is not available to this build.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain chart of one data set: the y axis runs from 0 (or the lowest value) to the highest
 * value with five labels on the left, each x index gets an equal slot, and the subclass draws the
 * entries. A highlight refreshes the marker, which is drawn at the entry, and tells the listener.
 */
public abstract class Chart extends View {
    private static final int AXIS_LABELS = 5;
    private static final float AXIS_WIDTH = 80f;
    private static final float PADDING = 20f;

    private final List<Entry> mEntries = new ArrayList<>();
    private final YAxis mAxisLeft = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private ValueFormatter mValueFormatter;
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;

    protected final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        mDataPaint.setColor(Color.rgb(0x2e, 0x8b, 0xe6));
        mDataPaint.setStrokeWidth(4f);
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextSize(24f);
    }

    /** Replaces the data; a highlight on the old data is dropped. */
    public void setEntries(List<Entry> entries) {
        mEntries.clear();
        mEntries.addAll(entries);
        mHighlight = null;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Value labels are drawn at the entries only while a formatter is set. */
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
        invalidate();
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /**
     * Selects the entry at the highlight's x index, or clears the selection when h is null or no
     * entry has that index; the listener hears of it when callListener is set.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry entry = h == null ? null : entryAt(h.getXIndex());
        mHighlight = entry == null ? null : h;
        if (entry != null && mMarkerView != null) {
            mMarkerView.refreshContent(entry, h);
            mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
        }
        if (callListener && mSelectionListener != null) {
            if (entry == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(entry, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    private Entry entryAt(int xIndex) {
        for (Entry entry : mEntries) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewPortHandler.setContentRect(AXIS_WIDTH, PADDING, getWidth() - PADDING, getHeight() - PADDING);
        float min = 0f;
        float max = 0f;
        for (Entry entry : mEntries) {
            min = Math.min(min, entry.getVal());
            max = Math.max(max, entry.getVal());
        }
        if (max == min) {
            max = min + 1f;
        }

        for (int i = 0; i < AXIS_LABELS; i++) {
            float value = min + (max - min) * i / (AXIS_LABELS - 1);
            canvas.drawText(mAxisLeft.getFormattedLabel(value), 0f, yPosition(value, min, max), mLabelPaint);
        }

        drawData(canvas, mEntries, min, max);

        if (mValueFormatter != null) {
            for (Entry entry : mEntries) {
                String label = mValueFormatter.getFormattedValue(entry.getVal(), entry, 0, mViewPortHandler);
                canvas.drawText(label, xPosition(entry.getXIndex()), yPosition(entry.getVal(), min, max) - 8f, mLabelPaint);
            }
        }

        Entry highlighted = mHighlight == null ? null : entryAt(mHighlight.getXIndex());
        if (highlighted != null && mMarkerView != null) {
            mMarkerView.draw(canvas, xPosition(highlighted.getXIndex()), yPosition(highlighted.getVal(), min, max));
        }
    }

    /** Draws the entries; positions come from xPosition and yPosition. */
    protected abstract void drawData(Canvas canvas, List<Entry> entries, float min, float max);

    /** Width of one x index's slot. */
    protected float slotWidth() {
        int slots = 1;
        for (Entry entry : mEntries) {
            slots = Math.max(slots, entry.getXIndex() + 1);
        }
        return mViewPortHandler.getContentRect().width() / slots;
    }

    /** Centre of the slot of an x index. */
    protected float xPosition(int xIndex) {
        return mViewPortHandler.getContentRect().left + (xIndex + 0.5f) * slotWidth();
    }

    protected float yPosition(float value, float min, float max) {
        RectF content = mViewPortHandler.getContentRect();
        return content.bottom - (value - min) / (max - min) * content.height();
    }
}
