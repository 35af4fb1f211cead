/*
 * A text view that draws itself: onDraw measures the text, resets textX and textY to 0, hands the
 * measured width and the padded content size to drawBackground, and then drawText draws the whole
 * text at textX/textY with the colour for the current state. drawBackground is empty here, so an
 * override of it runs before drawText and can move the text by changing textX and textY. Helper
 * methods compute positions for a compound drawable, centred horizontally with the text or aligned
 * to the bottom, and set a drawable's size fields by reflection.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import app.StringDecoder;

public class DrawableTextView extends AppCompatTextView {

    public int textX, textY;

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context) {
        super(context);
    }

    /**
     * The drawable's runtime class is used, so the field must be declared on that exact class;
     * otherwise setFieldValue only prints the exception.
     */
    public void setDrawableWidth(Drawable drawable, int width) {
        Class cls = drawable.getClass();
        setFieldValue(drawable, cls, StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), width);
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, not inherited ones; a missing
     * field, wrong value type or access failure is printed and ignored, so callers get no signal.
     */
    public void setFieldValue(Object object, Class<?> cls, String fieldName, Object fieldValue) {
        try {
            Field textField = cls.getDeclaredField(fieldName);
            textField.setAccessible(true);
            textField.set(object, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyTextColor(Paint paint, ColorStateList textColor) {
        // The view's own paint receives the text size, while the paint passed in gets the colour
        // for the current drawable state, falling back to the list's default colour.
        getPaint().setTextSize(getTextSize());
        paint.setColor(textColor.getColorForState(getState(), textColor.getDefaultColor()));
    }

    public int[] getState() {
        return getDrawableState();
    }

    public ColorStateList getTextColor() {
        return getTextColors();
    }

    /**
     * Centres text plus compound padding plus drawable: with width 300, text 100, padding 10 and
     * drawable 40 it returns (300 - 100 - 10 - 40) / 2 = 75.
     */
    public int calcDrawableLeft(Drawable drawable, float textWidth) {
        return (int) ((getWidth() - textWidth - getCompoundDrawablePadding()
                - drawable.getIntrinsicWidth()) / 2f);
    }

    public Drawable getCompoundDrawable(int index) {
        // Indexes follow getCompoundDrawables order, 0 left, 1 top, 2 right, 3 bottom; any other
        // index throws.
        return getCompoundDrawables()[index];
    }

    /**
     * Aligns the drawable's bottom with the view's bottom edge, ignoring padding.
     */
    public int calcDrawableTop(Drawable drawable) {
        return getHeight() - drawable.getIntrinsicHeight();
    }

    public void setDrawableHeight(Drawable drawable, int height) {
        Class cls = drawable.getClass();
        setFieldValue(drawable, cls, StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), height);
    }

    public void drawBackground(Canvas canvas, float textWidth, int contentWidth, int drawableHeight) {
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        Paint paint = getPaint();
        float textLength = paint.measureText(getText().toString());
        textX = 0;
        textY = 0;
        // The content size passed excludes padding, while the text width is the full measured
        // width of the text.
        drawBackground(canvas, textLength, getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        drawText(canvas);
    }

    public void drawText(Canvas canvas) {
        if (getText() != null) {
            applyTextColor(getPaint(), getTextColor());
            canvas.drawText(getText(), 0, getText().length(), textX, textY, getPaint());
        }
    }
}
