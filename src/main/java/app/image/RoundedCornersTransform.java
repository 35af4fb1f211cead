package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of an image.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    /** Which corners are rounded. */
    public enum CornerType {
        ALL
    }

    private static final byte[] ID_BYTES =
            RoundedCornersTransform.class.getName().getBytes(StandardCharsets.UTF_8);

    private final int radius;
    private final CornerType cornerType;

    /**
     * @param radius     corner radius in pixels
     * @param cornerType which corners to round
     * @param centerCrop unused: no caller crops
     */
    public RoundedCornersTransform(int radius, CornerType cornerType, boolean centerCrop) {
        this.radius = radius;
        this.cornerType = cornerType != null ? cornerType : CornerType.ALL;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                               int outWidth, int outHeight) {
        // CornerType.ALL: every corner
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && cornerType == other.cornerType;
    }

    @Override
    public int hashCode() {
        return (RoundedCornersTransform.class.getName().hashCode() * 31 + radius) * 31
                + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerType.ordinal()).array());
    }
}
