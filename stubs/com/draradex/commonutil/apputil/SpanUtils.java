// Stand-in for the maker's commonutil library (not published): styled text building.
package com.draradex.commonutil.apputil;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/** Appends text piece by piece; each style applies to the piece appended last. */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils(Context context) {
    }

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    /** Appends the text and a line break; the break is not part of the styled piece. */
    public SpanUtils appendLine(CharSequence text) {
        append(text);
        builder.append('\n');
        return this;
    }

    public SpanUtils appendLine() {
        start = builder.length();
        builder.append('\n');
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    /** A size in pixels. */
    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    public SpanUtils setFontSize(int size, boolean isDp) {
        return span(new AbsoluteSizeSpan(size, isDp));
    }

    /** Lines of the piece are at least this tall, in pixels. */
    public SpanUtils setLineHeight(final int height) {
        return span(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                                     android.graphics.Paint.FontMetricsInt fm) {
                int missing = height - (fm.descent - fm.ascent);
                if (missing > 0) {
                    fm.descent += missing;
                    fm.bottom = Math.max(fm.bottom, fm.descent);
                }
            }
        });
    }

    /** Indents the piece's first line by first pixels and its other lines by rest pixels. */
    public SpanUtils setLeadingMargin(int first, int rest) {
        return span(new LeadingMarginSpan.Standard(first, rest));
    }

    public SpanUtils setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public SpanUtils setUnderline() {
        return span(new UnderlineSpan());
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        return span(clickSpan);
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    private SpanUtils span(Object what) {
        int end = builder.length();
        if (end - start > 1 && builder.charAt(end - 1) == '\n') {
            end--;
        }
        if (end > start) {
            builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
