package app.base.common.util;

import android.text.Spannable;
import android.text.Spanned;

/**
 * Span helpers that don't throw on bad ranges.
 */
public class SpanUtils {

    /**
     * Sets the span over [start, end) of the text, clamped to the text; an empty range
     * covers nothing and sets nothing.
     */
    public static void setSpan(Spannable text, Object span, int start, int end) {
        if (text == null || span == null) {
            return;
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(0, Math.min(end, text.length()));
        if (from >= to) {
            return;
        }
        text.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
