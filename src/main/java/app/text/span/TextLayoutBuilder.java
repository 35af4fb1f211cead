/*
 * Collects text, paint and line settings through chained setters and turns them into a Layout in
 * build. build styles one TextPaint, lays the text out as a StaticLayout or DynamicLayout and,
 * when the result has more lines than maxLines, cuts the text on the last allowed line, optionally
 * appends an end text or the ellipsis, and lays it out again. The shadow is set on the paint after
 * the layout is made.
 */
package app.text.span;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.StringDecoder;
import app.base.common.util.SpanUtils;

/**
 * Builds a text layout limited to a maximum number of lines; text past the limit is cut and may end
 * with an ellipsis or a custom end text.
 */
public class TextLayoutBuilder {

    private float textSize = 0;
    private int textColor = 0;
    private int ellipsizeColor = 0;
    private boolean fakeBold = false;

    private int width = 0;
    private float spacingMult = 1f;
    private float spacingAdd = 0f;
    /**
     * With this default, truncation in build never happens unless setMaxLines is called.
     */
    private int maxLines = Integer.MAX_VALUE;

    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    /**
     * Only when true does build append a suffix on truncation; a non-empty endText is used in
     * place of ellipsisText.
     */
    private boolean hasEnd = false;
    private CharSequence endText;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = null;
    public static final String ellipsisText = StringDecoder.decode(new byte[] {},
            new byte[] {});

    private boolean marquee = false;
    private boolean staticLayout = false;

    /**
     * @return the layout for the current settings
     */
    public Layout build() {
        // A null text is laid out as an empty string, and the builder keeps that empty text for
        // later builds.
        if (text == null) text = "";
        // The paint is reconfigured on every build, so setters called between builds take effect.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(fakeBold);
        Layout layout = null;
        if (staticLayout) {
            layout =
                new StaticLayout(
                    text, paint, width, alignment, spacingMult, spacingAdd, false);
        } else {
            layout =
                new DynamicLayout(
                    text, paint, width, alignment, spacingMult, spacingAdd, false);
        }

        if (layout.getLineCount() > maxLines) {
            final int offset;
            if (hasEnd) {
                final boolean hasEndText = !TextUtils.isEmpty(endText);
                // The cut offset is the character nearest to where the suffix must start on line
                // maxLines - 1: with width 300 and a suffix measuring 20, the text is cut at x 280
                // so the suffix fits on the last line.
                offset =
                    hasEndText
                        ? layout.getOffsetForHorizontal(
                            maxLines - 1,
                            width - paint.measureText(endText, 0, endText.length()))
                        : layout.getOffsetForHorizontal(
                            maxLines - 1, width - paint.measureText(ellipsisText));
                SpannableStringBuilder span = new SpannableStringBuilder();
                span.append(text.subSequence(0, offset));
                // A color of 0 means no color span is added, so the suffix keeps the text color.
                if (ellipsizeColor != 0) {
                    int start = span.length();
                    span.append(hasEndText ? endText : ellipsisText);
                    int end = span.length();
                    SpanUtils.setSpan(
                        span, new ForegroundColorSpan(ellipsizeColor), start, end);
                } else {
                    span.append(hasEndText ? endText : ellipsisText);
                }
                // Both branches overwrite text with the truncated version, so calling build again
                // starts from the cut text.
                text = span;
            } else {
                // Without a suffix the text is cut at the full width of the last allowed line.
                offset = layout.getOffsetForHorizontal(maxLines - 1, width);
                text = text.subSequence(0, offset);
            }
            // The truncated result is always a StaticLayout, whatever setStaticLayout chose.
            layout =
                new StaticLayout(
                    text, paint, width, alignment, spacingMult, spacingAdd, false);
        }

        // The shadow is applied only if one of the offsets or the radius is positive; negative
        // offsets with a zero radius add none.
        if (shadowDx > 0 || shadowDy > 0 || shadowRadius > 0) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        return layout;
    }

    public TextLayoutBuilder setEndText(CharSequence endText) {
        this.endText = endText;
        return this;
    }

    public TextLayoutBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextLayoutBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public TextLayoutBuilder setText(CharSequence sequence) {
        text = sequence;
        return this;
    }

    public TextLayoutBuilder setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
        return this;
    }

    public TextLayoutBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextLayoutBuilder setEllipsizeColor(int ellipsizeColor) {
        this.ellipsizeColor = ellipsizeColor;
        return this;
    }

    public TextLayoutBuilder setSpacingAdd(float spacingadd) {
        this.spacingAdd = spacingadd;
        return this;
    }

    public TextLayoutBuilder setSpacingMult(float spacingmult) {
        this.spacingMult = spacingmult;
        return this;
    }

    public TextLayoutBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TextLayoutBuilder setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
        return this;
    }

    public TextLayoutBuilder setShadow(
        float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        return this;
    }

    public TextLayoutBuilder setMarquee(boolean marquee) {
        this.marquee = marquee;
        return this;
    }

    public TextLayoutBuilder setStaticLayout(boolean staticLayout) {
        this.staticLayout = staticLayout;
        return this;
    }
}
