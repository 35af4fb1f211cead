/*
 * Draws a horizontal progress bar as a rounded rectangle whose filled width is proportional to
 * progress over max, with a centred percentage label on top. onLayout works out the bar width,
 * corner radius, bounds and text baseline from the view size and padding. setProgress stores the
 * values and invalidates, and onDraw then reads those layout fields, so a correct drawing relies
 * on layout having run first. The fill comes either from a solid colour or from a repeating bitmap
 * shader set through the two shader setters.
 */
package app.ui.progress;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.StringDecoder;
import app.util.debug.DensityUtils;

public class ProgressBarView extends View {

    private long max;
    private long progress;

    private int barWidth;
    private float radius;

    private RectF bounds;
    private Paint fillPaint;

    private Paint textPaint;
    private float textBaseline;


    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.dpToPx(13.0F));
        textPaint.setColor(0xFF4862ED);
    }

    public void setProgress(long progress, long max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // A max of 0 is replaced by 100 to avoid division by zero; for example progress 30 with
        // max 0 draws as 30%.
        long currentMax = max == 0 ? 100 : max;
        // Only the right edge moves and the left stays at the padding set in onLayout; with
        // barWidth 200, progress 50 and max 200, right = left + 50, computed in long so the
        // multiplication happens before the truncating division.
        bounds.right = bounds.left + barWidth * progress / currentMax;
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        // Integer division truncates the percentage, so 199 of 200 shows 99, not 100.
        String text = String.format(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), progress * 100 / currentMax);
        float textX = (getWidth() - textPaint.measureText(text)) / 2;
        canvas.drawText(text, textX, textBaseline, textPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Half the inner height makes both ends of the bar fully round.
        radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        barWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // ascent is negative, so this equals height/2 minus the midpoint of ascent and descent,
        // which centres the glyphs vertically.
        textBaseline = (getHeight() - textPaint.ascent()) / 2 - textPaint.descent() / 2;
    }

    /**
     * Neither shader setter invalidates, so the change appears at the next redraw.
     */
    public void setShaderColor(int color) {
        fillPaint.setColor(color);
    }

    public void setShaderResId(int resId) {
        BitmapDrawable drawableBg = (BitmapDrawable) getResources().getDrawable(resId);
        // REPEAT tiles the bitmap along the bar's length, while CLAMP stretches its edge pixels
        // vertically.
        BitmapShader bitmapShader = new BitmapShader(drawableBg.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        fillPaint.setShader(bitmapShader);
    }

    public void setShadowLayer(int color) {
        textPaint.setShadowLayer(0.7f, 0.7f, 0.7f, color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }
}
