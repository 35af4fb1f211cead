/*
 * Wraps Glide for the app: a lazily created singleton handles cache work (computing the disk cache
 * file name for a URL, clearing memory and disk caches, measuring directory sizes), while static
 * helpers submit bitmap loads and pause or resume requests. ImageOptionsBuilder collects model,
 * size, placeholder, transformation and tag, and its into() builds RequestOptions and starts a
 * load into a TaggedImageTarget. The builder and the target share two view tags: into() writes the
 * request tag under tag_key_start, and the target draws a result only while that tag still
 * matches, then records it under tag_key_end. A recycled ImageView therefore shows only its latest
 * request and skips reloading what it already shows.
 */
package app.image;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.util.debug.DensityUtils;
import app.util.TaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ImageLoader {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ImageLoader instance;
    /**
     * Application context taken at construction; clearMemory and the disk clearing use it, so they
     * never hold an Activity.
     */
    private Application application;

    /**
     * Uses the 86 default drawable as both placeholder and error image, and rounds all corners
     * with a radius of 86dp converted to pixels.
     */
    public static RequestOptions circleOptions() {
        return placeholderOptions(R.drawable.shape_game_icon_default_86)
                .transform(new RoundedCornersTransform(DensityUtils.dpToPx(86.0F), RoundedCornersTransform.CornerType.ALL, false));
    }

    /**
     * clearCache calls onStart on the caller's thread. onFinish comes after the disk work, which
     * may run on a TaskExecutor thread. onError is called only when clearDiskCache itself throws.
     */
    public interface ClearListener {
        void onStart();

        void onError();

        void onFinish();
    }

    private ImageLoader() {
        application = App.getAppInstance();
    }

    public static ImageLoader getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }


    /**
     * Hashes the parts of a disk cache key in a fixed order: signature, URL, dimension bytes, the
     * Bitmap transformation if any, options, and class-name bytes. Changing any part or its order
     * gives a hash that matches no cached file. Returns null if any step throws.
     */
    private String buildCacheKey(String url) {
        App app = App.getAppInstance();
        try {
            // 计算缓存图片路径
            BaseRequestOptions baseRequestOptions = Glide
                    .with(app)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Options options = baseRequestOptions.getOptions();
            byte[] ID_BYTES = Bitmap.class.getName().getBytes(StringDecoder.ByteStringDecoder(new byte[]{},
                    new byte[]{}));
            Transformation transformation = (Transformation) baseRequestOptions.getTransformations().get(Bitmap.class);

            MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(app).build();
            LruArrayPool arrayPool = new LruArrayPool(calculator.getArrayPoolSizeInBytes());

            // Eight bytes hold two 4-byte ints. Width and height are both Integer.MIN_VALUE, so
            // the key matches only a load made with that size value.
            byte[] dimensions = arrayPool.getExact(8, byte[].class);
            ByteBuffer.wrap(dimensions).putInt(Integer.MIN_VALUE).putInt(Integer.MIN_VALUE).array();

            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.ByteStringDecoder(new byte[]{},
                    new byte[]{}));

            // The update order here must stay as it is, because the digest depends on the order of
            // its inputs.
            EmptySignature.obtain().updateDiskCacheKey(messageDigest);
            GlideUrl glideUrl = new GlideUrl(url);
            glideUrl.updateDiskCacheKey(messageDigest);
            messageDigest.update(dimensions);
            if (transformation != null) {
                transformation.updateDiskCacheKey(messageDigest);
            }
            options.updateDiskCacheKey(messageDigest);
            messageDigest.update(ID_BYTES);
            // The digest bytes become a hex string, and a suffix is appended to form the file
            // name.
            byte[] result = messageDigest.digest();
            String cache = Util.sha256BytesToHex(result) + StringDecoder.ByteStringDecoder(new byte[]{},
                    new byte[]{});

            return cache;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getCachePath turns this null into an empty path.
        return null;
    }

    /**
     * Recursively sums file lengths. A subdirectory adds the size of its contents, not of its own
     * entry; for example, a 100-byte file plus sub/b of 50 bytes gives 150. If an exception
     * occurs, it is printed and the sum so far is returned.
     */
    public long directorySize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                size += (file.isDirectory() ? directorySize(file) : file.length());
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return size;
    }

    public String getCachePath(String url) {
        String result = buildCacheKey(url);
        String cachePath = "";
        // When no key could be built, the result stays "" rather than a path under the cache
        // directory.
        if (result != null) {
            Context application = App.getAppInstance();
            cachePath = (application.getCacheDir().getAbsolutePath()) + StringDecoder.ByteStringDecoder(new byte[]{},
                    new byte[]{}) + result;
        }
        return cachePath;
    }

    public void clearCache(ClearListener clearListener) {
        // Memory is cleared first on the caller's thread, and only on the main thread. Disk
        // clearing follows and may finish later on another thread.
        clearListener.onStart();
        clearMemory();
        clearDiskCache(clearListener);
    }

    /**
     * 清除内存
     */
    public void clearMemory() {
        try {
            // 必须在主线程中调用，如果不是，直接返回
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Glide requires the memory cache to be cleared on the main thread. From any other
                // thread, this call is skipped and nothing is reported.
                Glide.get(application).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除磁盘缓存
     */
    public void clearDiskCache(final ClearListener clearListener) {
        // Glide's disk clearing must not run on the main thread. From the main thread, the work is
        // therefore handed to TaskExecutor. From any other thread, it runs inline, so onFinish
        // fires before this method returns. The catch covers only scheduling or the inline run; an
        // exception inside the executor's run does not reach onError.
        try {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Glide.get(application).clearDiskCache();
                    String imageExternalCacheDir = application.getExternalCacheDir() + StringDecoder.ByteStringDecoder(new byte[]{},
                            new byte[]{});
                    // With true, the files below are removed, and the directory itself too once it
                    // is empty.
                    deleteFile(imageExternalCacheDir, true);
                    clearListener.onFinish();
                }
            };

            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskExecutor taskExecutor = TaskExecutor.getInstance();
                taskExecutor.execute(run);
            } else {
                run.run();
            }

        } catch (Exception e) {
            e.printStackTrace();
            clearListener.onError();
        }
    }

    /**
     * Works depth-first, deleting children before their parent, so a directory is empty by the
     * time its own deletion is tried. A directory is deleted only if nothing in it survived. With
     * false, the contents are cleared but the root is kept. An empty or null path does nothing.
     */
    private void deleteFile(String path, Boolean deleteThisPath) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // 如果下面还有文件
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File file1 : files) {
                        deleteFile(file1.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        // 如果是文件，删除
                        file.delete();
                    } else {
                        // 目录
                        if (file.listFiles().length == 0) {
                            // 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消显示正在加载的图片
     */
    public void clearTags(ImageView imageview) {
        // Once tag_key_start is null, no pending TaggedImageTarget's tag equals it, so late
        // results are not drawn. With tag_key_end cleared, into() will not skip a reload either.
        imageview.setTag(R.id.tag_key_start, null);
        imageview.setTag(R.id.tag_key_end, null);
    }

    /**
     * A null or empty path becomes "", and null options become defaults. A zero dimension becomes
     * SIZE_ORIGINAL, so (200, 0) loads at (200, SIZE_ORIGINAL). The future returned by submit is
     * discarded, so the result arrives only through the listener.
     */
    public static void loadBitmap(String path, int width, int height, RequestOptions requestOptions, RequestListener<Bitmap> imageLoadingListener) {
        try {
            if (TextUtils.isEmpty(path)) {
                path = "";
            }
            if (width == 0 || height == 0) {
                // Only zero triggers this branch. Inside it, any non-positive value is also
                // replaced, but a negative size paired with a non-zero one passes through
                // unchanged.
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }

            Glide.with(App.getAppInstance())
                    .asBitmap()
                    .load(path)
                    .apply(requestOptions == null ? new RequestOptions() : requestOptions)
                    .listener(imageLoadingListener)
                    .submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Maps an Activity to its Application and a Fragment to its Activity. Anything else is cast to
     * Context.
     */
    private Context toContext(Object view) {
        if (view instanceof Activity) {
            return ((FragmentActivity) view).getApplication();
        } else if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        } else if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        } else {
            return (Context) view;
        }
    }

    public static void loadBitmapDefaultSize(String path, RequestOptions requestOptions, RequestListener<Bitmap>
            imageLoadingListener) {
        // Passing zero for both sizes makes loadBitmap request the original size.
        loadBitmap(path, 0, 0, requestOptions, imageLoadingListener);
    }

    public static void loadBitmapNoOptions(String path, RequestListener<Bitmap> imageLoadingListener) {
        loadBitmapDefaultSize(path, null, imageLoadingListener);
    }

    public static RequestManager getRequestManager(Context context) {
        // Requests from this manager follow the lifecycle of the given context.
        return glideWith(context);
    }

    private static RequestManager glideWith(Context context) {
        return Glide.with(context);
    }

    public static void resumeRequests(Context context) {
        // Restarts requests on the same context's manager that pauseRequests stopped.
        glideWith(context).resumeRequests();
    }

    public static void pauseRequests(Context context) {
        glideWith(context).pauseRequests();
    }



    /**
     * Draws into the ImageView only through a weak reference, so it does not keep the view alive,
     * and only while the view's tag_key_start still equals this target's tag. Every callback is
     * also forwarded to the optional wrapped target. The constructor does not store the tag;
     * into() sets it right after construction with withTag.
     */
    public static class TaggedImageTarget extends SimpleTarget<Drawable> {
        /**
         * Must be set through withTag before any result arrives, because the callbacks call
         * tag.equals.
         */
        private Object tag;
        private WeakReference<ImageView> imageRef;
        private SimpleTarget target;

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (imageRef != null) {
                ImageView imageView = imageRef.get();
                if (imageView != null) {
                    Object tagStart = imageView.getTag(R.id.tag_key_start);
                    // A matching tag means the view still wants this load. Recording it under
                    // tag_key_end lets into() skip a later request with the same tag.
                    if (tag.equals(tagStart)) {
                        imageView.setTag(R.id.tag_key_end, tag);
                        imageView.setImageDrawable(resource);
                    }
                }
            }
            if (target != null) {
                target.onResourceReady(resource, transition);
            }
        }

        @Override
        public final void onLoadCleared(Drawable placeholder) {
            if (target != null) {
                target.onLoadCleared(placeholder);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (imageRef != null) {
                ImageView imageView = imageRef.get();
                if (imageView != null) {
                    Object tagStart = imageView.getTag(R.id.tag_key_start);
                    if (tag.equals(tagStart)) {
                        // Both tags are cleared on failure, so a retry with the same tag is not
                        // skipped as already shown.
                        imageView.setTag(R.id.tag_key_start, null);
                        imageView.setTag(R.id.tag_key_end, null);

                        imageView.setImageDrawable(errorDrawable);
                    }
                }
            }
            if (target != null) {
                target.onLoadFailed(errorDrawable);
            }
        }

        @Override
        public final void onLoadStarted(Drawable placeholder) {
            // Unlike the ready and failed callbacks, the placeholder is drawn without checking the
            // tag.
            if (imageRef != null) {
                ImageView imageView = imageRef.get();
                if (imageView != null) {
                    imageView.setImageDrawable(placeholder);
                }
            }
            if (target != null) {
                target.onLoadStarted(placeholder);
            }
        }

        public TaggedImageTarget withTag(Object tag) {
            this.tag = tag;
            return this;
        }

        private TaggedImageTarget(ImageView imageView, SimpleTarget target, Object tag) {
            imageRef = new WeakReference<>(imageView);
            this.target = target;
        }
    }


    /**
     * 设置圆角
     */
    public static void loadRounded(final Context context, Object path, int defaultPic, final float scale, final int
            radius, SimpleTarget<Drawable> tagTarget) {
        // Applies PaddedRoundedTransformation with its default 20dp padding, high priority, no
        // animation, defaultPic as the error image, and disk caching of the transformed resource.
        // The result is delivered to tagTarget.
        RequestManager requestManager = ImageLoader.glideWith(context);
        PaddedRoundedTransformation bitmapTransformation = new PaddedRoundedTransformation(path, scale, radius);
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .dontAnimate()
                .error(defaultPic)
                .transform(bitmapTransformation)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestManager.load(path).apply(requestOptions).into(tagTarget);
    }

    private static RequestOptions placeholderOptions(int placeholderRes) {
        RequestOptions requestOptions = new RequestOptions();
        // DATA caches the source bytes on disk, and the memory cache stays on.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        // Zero or a negative id means no placeholder or error image is set.
        if (placeholderRes > 0) {
            requestOptions = requestOptions.placeholder(placeholderRes).error(placeholderRes);
        }


        return requestOptions;
    }

    /**
     * A fluent builder in which into() starts the load. withRoundedCorners, withCircleCrop and
     * transform all write one field, so the last call wins.
     */
    public static class ImageOptionsBuilder {
        private int width;
        private int height;
        private boolean skipMemoryCache = false;
        private Context context;
        private int placeholderId;
        private ImageView imageView;
        private Object tag;
        private SimpleTarget target;
        /**
         * Static, so a single CircleCrop is created lazily and shared by every builder.
         */
        private static CircleCrop circleCrop;
        private Transformation transformation;
        private Object model;
        public ImageOptionsBuilder withRoundedCorners(float radius) {
            this.transformation = new RoundedCorners(DensityUtils.dpToPx(radius));
            return this;
        }

        /**
         * 绑定tag，剔除复用ImageView的重复加载（未设置时使用加载的model）
         */
        public ImageOptionsBuilder withTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * @param placeholderId 占位图
         * @param radius 圆角
         */
        public ImageOptionsBuilder withPlaceholderAndRadius(int placeholderId, int radius) {
            this.placeholderId = placeholderId;
            // A radius of zero or less leaves any transformation set earlier in place.
            if (radius > 0) {
                withRoundedCorners(radius);
            }
            return this;
        }

        /**
         * 是否跳过内存（默认不跳过）
         */
        public ImageOptionsBuilder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public ImageOptionsBuilder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageOptionsBuilder withRadius(int radius) {
            // Uses the 13 default drawable as placeholder; withDefaultRadius does the same with a
            // radius of 8.
            return this.withPlaceholderAndRadius(R.drawable.shape_game_icon_default_13, radius);
        }



        public ImageOptionsBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public ImageOptionsBuilder transform(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public ImageOptionsBuilder target(SimpleTarget target) {
            this.target = target;
            return this;
        }

        public ImageOptionsBuilder withCircleCrop() {
            if (circleCrop == null) {
                circleCrop = new CircleCrop();
            }
            this.transformation = circleCrop;
            return this;
        }

        public ImageOptionsBuilder withSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageOptionsBuilder withSquareSize(int size) {
            return this.withSize(size, size);
        }

        public ImageOptionsBuilder withDefaultRadius() {
            return this.withPlaceholderAndRadius(R.drawable.shape_game_icon_default_13, 8);
        }

        public ImageOptionsBuilder placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public void into() {
            // A finishing Activity gets no request at all.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            if (tag == null) {
                // With no explicit tag, the model serves as the tag, so the same URL on the same
                // view counts as the same request.
                tag = model;
            }
            if (this.imageView != null) {
                // Written before the skip check, so any older pending target for this view stops
                // matching at once.
                this.imageView.setTag(R.id.tag_key_start, tag);

                // Skips the load when the view last showed the same tag. For example, after
                // "a.png" has been drawn, a second into() with "a.png" returns here. The
                // comparison uses string forms, so 5 and "5" count as equal.
                if (imageView.getTag(R.id.tag_key_end) != null && String.valueOf(tag).equals(imageView.getTag(R.id
                        .tag_key_end).toString())) {

                    return;



                }
            }

            // String models are trimmed, so " a.png " loads as "a.png".
            if (!(model instanceof Integer) && model instanceof String) {
                if (TextUtils.isEmpty(model.toString())) {
                    model = "";
                }
                model = model.toString().trim();

            }
            if (tag instanceof String && TextUtils.isEmpty(model.toString())) {
                tag = "";
            }
            RequestManager requestManager = ImageLoader.getRequestManager(context);
            // The base options use high priority and cache the transformed resource on disk.
            BaseRequestOptions requestOptions = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            if (placeholderId > 0) {
                requestOptions = requestOptions.placeholder(placeholderId).error(placeholderId);

            }
            if (transformation != null) {
                requestOptions = requestOptions.transform(transformation);
            }
            if (skipMemoryCache) {
                requestOptions = requestOptions.skipMemoryCache(skipMemoryCache);
            }

            // The size is overridden only when both values are non-zero; otherwise the target's
            // own size is used.
            if (width != 0 && height != 0) {
                requestOptions = requestOptions.override(width, height);
            }

            // Each call creates a new target, and withTag is what gives it the tag.
            requestManager.load(model).apply(requestOptions).into(new TaggedImageTarget(imageView,target, tag).withTag(tag));
        }

        public ImageOptionsBuilder load(Object model) {
            // A null model is stored as "", so later toString calls on it work.
            if (model == null) {
                this.model = "";
            } else {
                this.model = model;
            }
            return this;
        }
    }

}
