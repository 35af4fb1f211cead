package app.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;

import com.ralrivia.cctool.widget.custom.CustomSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import app.ui.progress.ProgressBarView;
import app.ui.text.DrawableTextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void size(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static ColorDrawable icon() {
        return new ColorDrawable(Color.RED) {
            @Override public int getIntrinsicWidth() { return 20; }
            @Override public int getIntrinsicHeight() { return 30; }
        };
    }

    @Test
    public void progressBarFillsItsShareOfTheWidthAndTakesNoMaxAsHundred() {
        ProgressBarView bar = new ProgressBarView(activity, null);
        bar.setShaderColor(Color.RED);
        size(bar, 200, 20);
        // (the percentage text in the middle is hidden: the pixels looked at are away from it)
        for (long[] progress : new long[][]{{60, 80}, {25, 0}}) {
            Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
            bar.setProgress(progress[0], progress[1]);
            bar.draw(new Canvas(bitmap));
            int end = progress[1] == 0 ? 50 : 150;
            assertEquals(Color.RED, bitmap.getPixel(end - 10, 10));
            assertEquals(0, bitmap.getPixel(end + 10, 10));
        }
    }

    @Test
    public void drawableTextViewCentresItsDrawableAndPaintsTheStateColour() {
        DrawableTextView view = new DrawableTextView(activity);
        view.setCompoundDrawablePadding(6);
        size(view, 200, 50);
        assertEquals((200 - 60 - 6 - 20) / 2, view.calcDrawableLeft(icon(), 60));
        assertEquals(20, view.calcDrawableTop(icon()));

        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.RED, Color.GRAY});
        Paint paint = new Paint();
        view.applyTextColor(paint, colors);
        assertEquals(Color.GRAY, paint.getColor());
        view.setSelected(true);
        view.applyTextColor(paint, colors);
        assertEquals(Color.RED, paint.getColor());
    }

    private static boolean takes(CustomSwipeRefreshLayout layout, float toY) {
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
    }

    @Test
    public void swipeRefreshWithStopNeedsALongPullBeforeTakingTheTouch() {
        CustomSwipeRefreshLayout layout = new CustomSwipeRefreshLayout(activity);
        layout.addView(new View(activity));
        size(layout, 200, 400);
        assertTrue(takes(layout, 60));
        layout.setNeedStop(true);
        assertFalse(takes(layout, 60));
        assertTrue(takes(layout, 300));
    }
}
