package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers for image transformations.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap by scale (values &lt;= 0 or 1 keep its size), then rounds its
     * corners with the given radius in pixels. Returns a new bitmap; null for null.
     */
    public static Bitmap roundBitmap(Bitmap source, float scale, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap scaled = source;
        if (scale > 0 && scale != 1F) {
            int width = Math.max(1, Math.round(source.getWidth() * scale));
            int height = Math.max(1, Math.round(source.getHeight() * scale));
            scaled = Bitmap.createScaledBitmap(source, width, height, true);
        }
        Bitmap output = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, scaled.getWidth(), scaled.getHeight());
        new Canvas(output).drawRoundRect(rect, radius, radius, paint);
        return output;
    }
}
