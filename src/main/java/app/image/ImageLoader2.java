/*
 * Wraps Glide to load images from URL strings or files, either into an ImageView or as bitmaps
 * delivered only to a listener, with every options factory built on the shared disk-cache defaults
 * from defaultOptions. View-bound loads take two routes: loadImageWithSize picks GIF or bitmap
 * decoding from the URL and may force a square size for GIFs, while loadImageWithType picks
 * full-size or view-sized loading from the view's layout params. Loads without a view use the
 * application context and submit at a requested size. Each URL-based load method catches and
 * prints its exceptions, so a failed call neither throws nor delivers a result; loadFile has no
 * such guard.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import java.io.File;

import app.StringDecoder;
import app.util.debug.DensityUtils;

public final class ImageLoader2 {

    /**
     * Routes through loadImage into loadImageWithType with no options and no listener, so sizing
     * follows the view's layout params.
     */
    public static void loadImageSimple(String imageUrl, ImageView imageView) {
        loadImage(imageUrl, imageView, null);
    }

    /**
     * Routes into loadImageWithSize with no listener; null options are later replaced by the
     * icon_default placeholder options.
     */
    public static void loadImageWithOptions(String imageUrl, ImageView imageView,
                                            RequestOptions requestOptions) {
        loadImageWithSize(imageUrl, imageView, requestOptions, null);
    }

    /**
     * No view is involved: the bitmap reaches the caller only through the listener, at original
     * size because loadBitmap turns the zero width and height into SIZE_ORIGINAL.
     */
    public static void loadBitmapWithListener(String imageUrl,
                                              RequestListener<Bitmap> imageLoadingListener) {
        loadBitmapWithDefaults(imageUrl, null, imageLoadingListener);
    }

    public static void loadImageWithSize(String imageUrl, ImageView imageView,
                                         RequestOptions requestOptions, final RequestListener<Object>
                                                 imageLoadingListener) {
        try {
            // A null or empty URL becomes "" so the contains() check below cannot throw and Glide
            // receives an empty model instead of null.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "";
            }
            // The request is tied to the lifecycle of the view's context, so it stops with that
            // screen.
            RequestManager requestManager = Glide.with(imageView.getContext());
            boolean isGifImage = false;
            RequestBuilder requestBuilder;
            // GIF decoding is chosen when the URL contains the decoded marker string; the flag
            // keeps that choice for the sizing step below.
            if (imageUrl.contains(StringDecoder.decode(new byte[]{53, 35, 114, 34}, new byte[]{}))) {
                requestBuilder = requestManager.asGif().load(imageUrl);
                isGifImage = true;
            } else {
                requestBuilder = requestManager.asBitmap().load(imageUrl);
            }

            // Unlike the other view loaders, the default here shows icon_default as both
            // placeholder and error image.
            if (requestOptions == null) {
                requestOptions = placeholderOptionsFor(R.drawable.icon_default);
            }
            if (isGifImage) {
                // Small square GIFs are loaded at a fixed 140dp size
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int imageHeight = imageView.getMeasuredHeight();
                int imageWidth = imageView.getMeasuredWidth();

                // A 0x0 measurement falls back to any override size already set in the options.
                if (imageWidth == 0 && imageHeight == 0) {
                    imageWidth = requestOptions.getOverrideWidth();
                    imageHeight = requestOptions.getOverrideHeight();
                }
                // Only square sizes qualify: if 140dp converts to 420px, a 300x300 measurement is
                // raised to a 420x420 override, while 500x500 or 300x200 keep their size.
                if (imageWidth == imageHeight) {
                    int squareSize = DensityUtils.dpToPx(140.0F);
                    if (imageWidth <= squareSize) {
                        requestOptions = requestOptions.override(squareSize, squareSize);
                    }
                }

            }

            requestBuilder.apply(requestOptions)
                    .addListener(imageLoadingListener)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadImageWithOptions with null options, so it ends in loadImageWithSize with the
     * icon_default placeholder.
     */
    public static void loadImageDefault(String imageUrl, ImageView imageView) {
        loadImageWithOptions(imageUrl, imageView, null);
    }

    public static void loadImageWithType(String imageUrl, ImageView imageView,
                                         RequestOptions requestOptions,
                                         final RequestListener<Bitmap> imageLoadingListener) {
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Without layout params, or with WRAP_CONTENT in either dimension, the view has no
            // fixed size to load against, so the full-size branch is taken.
            if (layoutParams == null ||
                    layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                    layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Without fixed bounds the bitmap is loaded at its full size and set once ready
                RequestListener<Bitmap> bitmapRequestListener = new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false when no caller listener exists lets Glide's target
                        // handle the failure itself, for example showing an error drawable.
                        if (imageLoadingListener != null) {
                            return imageLoadingListener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap bitmap, Object model,
                                                   Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // The bitmap is also set through a post on the view's message queue, and
                        // the caller's listener result is returned to Glide.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                        if (imageLoadingListener != null) {
                            return imageLoadingListener.onResourceReady(bitmap, model, target,
                                    dataSource, isFirstResource);
                        }
                        return false;
                    }
                };
                // Passing -1 to placeholderOptionsFor gives the defaults with no placeholder or
                // error image.
                RequestOptions options = requestOptions == null ? placeholderOptionsFor(-1) : requestOptions;
                // Bound to the view, so a later load into the same view cancels this one
                Glide.with(imageView.getContext()).asBitmap().load(TextUtils.isEmpty(imageUrl) ? "" : imageUrl)
                        .apply(options.isValidOverride() ? options : options.clone().override(Target.SIZE_ORIGINAL))
                        .listener(bitmapRequestListener).into(imageView);
            } else {

                // With fixed bounds Glide sizes the request from the view itself, and the caller's
                // listener is attached directly.
                imageUrl = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
                requestOptions = requestOptions == null ? placeholderOptionsFor(-1) : requestOptions;
                Glide.with(imageView.getContext()).asBitmap().load(imageUrl)
                        .apply(requestOptions)
                        .listener(imageLoadingListener)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to loadImageWithType with no listener.
     */
    public static void loadImage(String imageUrl, ImageView imageView,
                                 RequestOptions requestOptions) {
        loadImageWithType(imageUrl, imageView, requestOptions, null);
    }

    public static void loadBitmap(String imageUrl, int width, int height,
                                  RequestOptions requestOptions,
                                  final RequestListener<Bitmap> imageLoadingListener) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "";
            }
            // A zero side means original size: width 0 and height 200 become SIZE_ORIGINAL by 200,
            // while a negative side passes through unchanged when the other side is nonzero.
            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }
            requestOptions = requestOptions == null ? placeholderOptionsFor(-1) : requestOptions;
            // The application context keeps the request from being bound to any screen lifecycle;
            // the future from submit is discarded, so the listener is the only way to get the
            // bitmap.
            Glide.with(App.getAppInstance()).asBitmap().load(imageUrl)
                    .apply(requestOptions)
                    .listener(imageLoadingListener)
                    .submit(width, height);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero width and height mean the bitmap is fetched at original size.
     */
    public static void loadBitmapWithDefaults(String imageUrl,
                                              RequestOptions requestOptions,
                                              RequestListener<Bitmap> imageLoadingListener) {
        loadBitmap(imageUrl, 0, 0, requestOptions, imageLoadingListener);
    }

    /**
     * Zero sizes make loadAdaptive fetch at original size, as GIF or bitmap depending on the URL.
     */
    public static void loadWithOptions(String imageUrl,
                                       RequestOptions requestOptions,
                                       RequestListener imageLoadingListener) {
        loadAdaptive(imageUrl, 0, 0, requestOptions, imageLoadingListener);
    }

    /**
     * Has no try/catch, so exceptions from Glide reach the caller.
     */
    public static void loadFile(File file, ImageView imageView, RequestOptions requestOptions) {
        Glide.with(imageView.getContext())
                .load(file)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * The listener is raw so it can receive either a GIF resource or a bitmap, depending on which
     * builder is chosen below.
     */
    public static void loadAdaptive(String imageUrl, int width, int height,
                                    RequestOptions requestOptions,
                                    RequestListener imageLoadingListener) {
        try {
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "";
            }
            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }
            requestOptions = requestOptions == null ? defaultOptions(-1) : requestOptions;
            RequestManager requestManager = Glide.with(App.getAppInstance());
            RequestBuilder requestBuilder;
            // The URL decides the decoder: if it contains the decoded marker, the request is built
            // as a GIF, otherwise as a bitmap.
            if (imageUrl.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                requestBuilder = requestManager.asGif();
            } else {
                requestBuilder = requestManager.asBitmap();
            }
            requestBuilder.load(imageUrl).apply(requestOptions)
                    .listener(imageLoadingListener)
                    .submit(width, height);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads at original size with default options; results arrive only through the listener.
     */
    public static void loadUrl(String imageUrl,
                               RequestListener imageLoadingListener) {
        loadWithOptions(imageUrl, null, imageLoadingListener);
    }

    /**
     * Base for every options factory: DATA caches the fetched source bytes on disk and the memory
     * cache stays on.
     */
    private static RequestOptions defaultOptions(int resourceId) {

        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        // Any id of zero or below, as with the -1 callers pass, means no placeholder and no error
        // image.
        if (resourceId > 0) {
            options = options.placeholder(resourceId).error(resourceId);
        }
        return options;
    }

    public static void loadIcon(Context context, String imageUrl,
                                RequestListener<Bitmap> imageLoadingListener) {
        try {
            // For a 1080px-wide screen: width 1080/3 = 360 and height 360 * 180 / 220 = 294 with
            // integer division, so icons load at 360x294.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int delta = (220 - 180);
            int screenHeight = (screenWidth / 3) * (220 - delta) / 220;
            screenWidth = screenWidth / 3;
            loadAdaptive(imageUrl, screenWidth, screenHeight, grayOptions(), imageLoadingListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide requires this call to run on a background thread.
     */
    public static void clearDiskCache() {
        Glide.get(App.getAppInstance()).clearDiskCache();
    }

    /**
     * Glide requires this call to run on the main thread.
     */
    public static void clearMemory() {
        Glide.get(App.getAppInstance()).clearMemory();
    }

    /**
     * Defaults with no placeholder, plus a circular crop applied to the decoded image.
     */
    public static RequestOptions circleOptions() {
        return defaultOptions(-1).circleCrop();
    }

    public static RequestOptions placeholderOptionsFor(int placeholderResId) {
        return defaultOptions(placeholderResId);
    }

    /**
     * Uses the gray text color resource as both placeholder and error image; placeholderOptions
     * and loadingPlaceholderOptions below build the same options.
     */
    public static RequestOptions grayOptions() {
        return placeholderOptionsFor(R.color.color_text_gray);
    }

    public static RequestOptions placeholderOptions() {
        return placeholderOptionsFor(R.color.color_text_gray);
    }

    public static RequestOptions loadingPlaceholderOptions() {
        return placeholderOptionsFor(R.color.color_text_gray);
    }

    /**
     * Fixes the decode size; loadImageWithType keeps such options because their override is valid.
     */
    public static RequestOptions sizedOptions(int width, int height) {
        return defaultOptions(-1).override(width, height);
    }

    public static RequestOptions roundedOptions(int placeholderResId, int cornerRadius) {
        return roundedOptionsWithType(placeholderResId, cornerRadius, RoundedCornersTransform.CornerType.ALL);
    }

    /**
     * The corner radius and corner type go to RoundedCornersTransform, layered on the default
     * options with the given placeholder.
     */
    public static RequestOptions roundedOptionsWithType(int placeholderResId, int cornerRadius, RoundedCornersTransform.CornerType cornerType) {
        return defaultOptions(placeholderResId)
                .transform(new RoundedCornersTransform(cornerRadius, cornerType, false));
    }
}
