/*
 * A Glide bitmap transformation that crops a padding border off each side of the bitmap, then
 * rounds it through BitmapUtils.roundBitmap using scale and radius. Its disk cache key combines a
 * fixed identifier with scale, radius and padding but not the url.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ralrivia.cctool.app.App;

import app.StringDecoder;
import app.util.debug.DensityUtils;
import app.util.BitmapUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class PaddedRoundedTransformation extends BitmapTransformation {

  private float scale;
  private int radius;
  private Object url;
  private int padding;
  private static final int version = 1;
  private static final String emptySuffix = "";

  /**
   * Built from the package name and a decoded string. hashCode returns its hash, so every instance
   * hashes the same.
   */
  private static final String cacheIdentifier = App.getAppInstance().getPackageName() +
          StringDecoder.ByteStringDecoder(new byte[]{},
                  new byte[]{})
          + "";
  private static final byte[] cacheIdentifierBytes = cacheIdentifier.getBytes(Key.CHARSET);

  public PaddedRoundedTransformation(Object url, float scale, int radius) {
    // The default padding is 20dp converted to pixels.
    this(url, scale, radius, DensityUtils.dpToPx(20.0F));
  }

  @Override
  public boolean equals(Object o) {
    if (o != this) {
      return false;
    }
    if (o instanceof PaddedRoundedTransformation) {
      PaddedRoundedTransformation other = (PaddedRoundedTransformation) o;
      return other.radius == this.radius || other.scale == this.scale || String.valueOf(other.url).equals(String.valueOf(this.url));
    }
    return false;
  }

  @Override
  public int hashCode() {
    return cacheIdentifier.hashCode();
  }


  @Override
  public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {


    if (padding > 0) {


      int left = 0;
      int top = 0;
      int width = toTransform.getWidth();
      int height = toTransform.getHeight();


      // Each axis is cropped on its own; if twice the padding leaves no pixels, that axis is kept
      // whole. With a 100x30 bitmap and padding 20, the result is width 60 from x 20, and the full
      // height of 30 from y 0.
      left = 0 + padding;
      width = toTransform.getWidth() - padding * 2;
      if (width <= 0) {
        left = 0;
        width = toTransform.getWidth();
      }


      top = 0 + padding;
      height = toTransform.getHeight() - padding * 2;
      if (height <= 0) {
        top = 0;
        height = toTransform.getHeight();
      }

      toTransform = Bitmap.createBitmap(toTransform, left, top, width, height, null, true);
    }

    return BitmapUtils.roundBitmap(toTransform,scale,radius);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(cacheIdentifierBytes);
    // Twelve bytes hold one 4-byte float and two 4-byte ints. Instances with equal numbers share
    // cached results whatever their url.
    messageDigest.update(ByteBuffer.allocate(12).putFloat(scale).putInt(radius).putInt(padding).array());
  }

  public PaddedRoundedTransformation(Object url, float scale, int radius, int padding) {
    this.scale = scale;
    this.radius = radius;
    this.url = url;
    this.padding = padding;
  }

}
