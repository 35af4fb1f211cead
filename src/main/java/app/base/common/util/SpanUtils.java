package app.base.common.util;

import android.text.Spannable;
import android.text.Spanned;

/**
 * Span helpers
 */
public class SpanUtils {

    /**
     * Sets the span over [start, end) of the text
     */
    public static void setSpan(Spannable text, Object span, int start, int end) {
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
