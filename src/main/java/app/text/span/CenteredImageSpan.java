/*
 * Draws a drawable inside text, positioned vertically against the line, and inserts it into an
 * Editable by appending placeholder text covered by the span. getSize reports the drawable's right
 * bound as the width and, when the drawable is taller than the font, enlarges the line's font
 * metrics to make room for it. draw then translates the canvas so the bounds sit centered on the
 * line or on the text. Both read the drawable's bounds through getDrawable.
 */
package app.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import app.StringDecoder;
import app.base.common.util.SpanUtils;

public class CenteredImageSpan extends ImageSpan {
    private Drawable drawable;
    private boolean small;

    private Object tag;
    private static final String placeholderText = StringDecoder.decode(new byte[] {}, new byte[] {});

    public Paint paint;

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setDrawable(drawable);
    }

    public CenteredImageSpan(Drawable drawable) {
        this(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    public static void insertSpan(
        Editable editable, CenteredImageSpan imgSpan, boolean useDrawableSize) {
        // A null span leaves the Editable unchanged; without useDrawableSize the existing bounds
        // are kept, and getSize and draw use them as they are.
        if (imgSpan == null) return;
        if (useDrawableSize)
            imgSpan.drawable.setBounds(
                0, 0, imgSpan.drawable.getIntrinsicWidth(), imgSpan.drawable.getIntrinsicHeight());
        int start = editable.length();
        editable.append(placeholderText);
        SpanUtils.setSpan(editable, imgSpan, start, start + placeholderText.length());
    }

    public static void insertDrawable(Editable editable, Drawable drawable) {
        insertSpan(editable, new CenteredImageSpan(drawable), true);
    }

    public static void insertSpanNoAutoSize(Editable editable, CenteredImageSpan imgSpan) {
        insertSpan(editable, imgSpan, false);
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public CenteredImageSpan setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public void draw(
        Canvas canvas,
        CharSequence text,
        int start,
        int end,
        float x,
        int top,
        int y,
        int bottom,
        Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Get the fonts font metrics
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Worked example: top 0, y 40, ascent -30 and descent 8 give runningTextHeight 10 (line
        // top to text top) and textHeight 38; a 20 pixel drawable in this 40 pixel line takes the
        // inner branch and lands at ty = 0 + 10 + 9 = 19, centered on the text.
        int drawableHeight = drawable.getBounds().height();
        int containerHeight = bottom - top;
        float runningTextHeight = y - top + fm.ascent;
        float textHeight = fm.descent - fm.ascent;
        float tx = 0;
        float ty;
        if (containerHeight <= drawableHeight) {
            // drawable is at least as tall as the container, center it on the line
            tx = x;
            // Integer division; a drawable taller than the line gives a ty above top, so it spills
            // above and below the line.
            ty = top + ((containerHeight - drawable.getBounds().height()) / 2);
        } else {
            // container is bigger than the drawable, offset appropriately
            if (textHeight > drawableHeight) {
                tx = x;
                ty = top + runningTextHeight + (textHeight - drawableHeight) / 2;
            } else {
                tx = x;
                ty = (runningTextHeight + top + (textHeight - drawableHeight) / 2);
                // Same value as the branch above; a drawable taller than the text can make ty
                // negative, and then it is moved to top.
                if (ty < 0) ty = top;
            }
        }

        canvas.translate(tx, ty);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (this.drawable != null) {
            return this.drawable;
        }
        return super.getDrawable();
    }

    @Override
    public int getSize(
        Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            float drHeight = (rect.bottom - rect.top);
            if (fontHeight < rect.height()) {
                // 居中算法
                fm.ascent = -(int) (drHeight / 2 + fontHeight / 4 + 0.5F);
                fm.top = fm.ascent;
                fm.bottom = (int) (drHeight / 2 - fontHeight / 4 + 0.5F);
                fm.descent = fm.bottom;

            } else {
                // 使用字体自身的度量
                fm.ascent = (int) (fontMetrics.ascent + 0.5F);
                fm.top = (int) (fontMetrics.top + 0.5F);
                fm.bottom = (int) (fontMetrics.bottom + 0.5F);
                fm.descent = (int) (fontMetrics.descent + 0.5F);
            }
        }
        // The width is the right edge of the bounds, so a left bound other than zero does not
        // reduce it.
        return rect.right;
    }

    public Object getTag() {
        return tag;
    }

    public CenteredImageSpan setBounds(int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        return this;
    }

    public CenteredImageSpan setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
