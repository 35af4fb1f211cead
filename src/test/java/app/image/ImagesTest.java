package app.image;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralrivia.danke.R;

import java.io.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Glide 4.16 answers from its threads on the main looper: the tests wait for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    private Activity activity;
    private File file;

    @Before
    public void redFile() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        file = new File(activity.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            framed(40, 0).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void releaseGlide() {
        Glide.tearDown();
    }

    private static Bitmap framed(int size, int border) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = border; x < size - border; x++) {
            for (int y = border; y < size - border; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("image load did not finish", done.getAsBoolean());
    }

    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static void assertRoundedRed(Bitmap bitmap) {
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    private static class Seen extends SimpleTarget<Drawable> {
        Drawable ready;
        boolean loadFailed;

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            ready = resource;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            loadFailed = true;
        }
    }

    private ImageLoader.ImageOptionsBuilder builder(ImageView view, Object model, String tag) {
        return new ImageLoader.ImageOptionsBuilder().withContext(activity).setImageView(view).load(model).withTag(tag);
    }

    @Test
    public void builderShowsPlaceholderThenTheTaggedFileRoundedAndSkipsTheSameTag() throws Exception {
        ImageView view = new ImageView(activity);
        builder(view, file, "red").withPlaceholderAndRadius(R.drawable.icon_default, 10).into();
        assertEquals(activity.getDrawable(R.drawable.icon_default).getIntrinsicWidth(), view.getDrawable().getIntrinsicWidth());
        waitFor(() -> "red".equals(view.getTag(R.id.tag_key_end)));
        assertEquals(40, shown(view).getWidth());
        assertRoundedRed(shown(view));

        view.setImageDrawable(null);
        builder(view, file, "red").placeholder(R.drawable.icon_default).into();
        assertNull(view.getDrawable());
    }

    @Test
    public void builderDropsAResultWhoseTagIsGoneAndShowsTheErrorImageOnFailure() throws Exception {
        ImageView view = new ImageView(activity);
        Seen seen = new Seen();
        builder(view, file, "a").target(seen).into();
        ImageLoader.getInstance().clearTags(view);
        waitFor(() -> seen.ready != null);
        assertNotSame(seen.ready, view.getDrawable());
        assertNull(view.getTag(R.id.tag_key_end));

        Seen failed = new Seen();
        builder(view, new File(file.getParent(), "missing.png"), "b").placeholder(R.color.color_text_gray).target(failed).into();
        waitFor(() -> failed.loadFailed);
        assertEquals(0xFF888888, ((ColorDrawable) view.getDrawable()).getColor());
        assertNull(view.getTag(R.id.tag_key_start));
    }

    @Test
    public void staticLoadsReachTheViewWithTheirOptions() throws Exception {
        // a wrap-content load is the view's: clearing the view, as a list does on reuse, cancels it
        ImageView reused = new ImageView(activity);
        activity.setContentView(reused, new ViewGroup.LayoutParams(-2, -2));
        ImageLoader2.loadImage(file.getPath(), reused, null);
        Glide.with(activity).clear(reused);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(shown(reused));

        ImageView sized = new ImageView(activity);
        sized.setLayoutParams(new ViewGroup.LayoutParams(60, 60));
        sized.layout(0, 0, 60, 60);
        ImageLoader2.loadImage(file.getPath(), sized, ImageLoader2.roundedOptions(R.color.color_text_gray, 8));
        assertEquals(0xFF888888, ((ColorDrawable) sized.getDrawable()).getColor());
        waitFor(() -> shown(sized) != null);
        assertRoundedRed(shown(sized));

        ImageLoader2.loadFile(file, sized, ImageLoader2.sizedOptions(20, 20));
        waitFor(() -> shown(sized) != null && shown(sized).getWidth() == 20);

        ImageView wrapped = new ImageView(activity);
        activity.setContentView(wrapped, new ViewGroup.LayoutParams(-2, -2));
        ImageLoader2.loadImageSimple(file.getPath(), wrapped);
        waitFor(() -> shown(wrapped) != null);
        assertEquals(Color.RED, shown(wrapped).getPixel(0, 0));

        Bitmap[] loaded = new Bitmap[1];
        ImageLoader.loadBitmapNoOptions(file.getPath(), new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean first) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource source, boolean first) {
                loaded[0] = bitmap;
                return false;
            }
        });
        waitFor(() -> loaded[0] != null);
    }

    @Test
    public void paddedRoundedTransformationCutsThePaddingScalesAndRounds() throws Exception {
        Bitmap out = new PaddedRoundedTransformation("u", 1F, 8, 5).transform(new BitmapPoolAdapter(), framed(40, 5), 40, 40);
        assertEquals(30, out.getWidth());
        assertEquals(Color.RED, out.getPixel(15, 1));
        assertRoundedRed(out);

        // padding wider than the image is not cut; the scale halves it
        Bitmap half = new PaddedRoundedTransformation("u", 0.5F, 4, 30).transform(new BitmapPoolAdapter(), framed(40, 0), 40, 40);
        assertEquals(20, half.getWidth());

        // other settings, other disk cache key
        assertFalse(java.util.Arrays.equals(diskKey(new PaddedRoundedTransformation("u", 1F, 8, 5)),
                diskKey(new PaddedRoundedTransformation("u", 1F, 4, 5))));
    }

    private static byte[] diskKey(PaddedRoundedTransformation transformation) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return digest.digest();
    }
}
