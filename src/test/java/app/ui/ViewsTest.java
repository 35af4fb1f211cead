/*
 * Exercises custom views in a Robolectric activity with native graphics. Each view is given a size
 * through measure and layout, then its pixels, computed positions, measured sizes or touch
 * decisions are checked. The views covered are ProgressBarView's fill, DrawableTextView's drawable
 * placement and state colour, RatioImageView's height from its width, TabStrip's two-way link with
 * a ViewPager and its scroll offset, and CustomSwipeRefreshLayout's pull threshold.
 */
package app.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.view.View.MeasureSpec;
import android.widget.*;

import androidx.viewpager.widget.*;

import com.ralrivia.cctool.widget.custom.CustomSwipeRefreshLayout;
import com.ralrivia.cctool.widget.icon.RatioImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.tool.core.widget.tab.TabStrip;
import app.ui.progress.ProgressBarView;
import app.ui.text.DrawableTextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Forces an exact size and lays the view out at the origin, giving drawing and position
     * helpers real bounds.
     */
    private static void size(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * A 20 × 30 red drawable; the intrinsic sizes are overridden because a plain ColorDrawable
     * reports -1 for both.
     */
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
        // The drawable and 60 px of text, joined by 6 px padding, are centred across the 200 px
        // width: (200 - 60 - 6 - 20) / 2 = 57.
        assertEquals((200 - 60 - 6 - 20) / 2, view.calcDrawableLeft(icon(), 60));
        assertEquals(20, view.calcDrawableTop(icon()));

        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.RED, Color.GRAY});
        Paint paint = new Paint();
        // applyTextColor picks from the list by the view's current state: unselected falls through
        // to the empty-state entry, grey, and selected matches the first entry, red.
        view.applyTextColor(paint, colors);
        assertEquals(Color.GRAY, paint.getColor());
        view.setSelected(true);
        view.applyTextColor(paint, colors);
        assertEquals(Color.RED, paint.getColor());
    }

    @Test
    public void ratioImageFollowsItsWidthUnlessUnboundedOrNoRatio() {
        RatioImageView image = new RatioImageView(activity);
        image.setImageDrawable(icon());
        int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // With the default ratio the height is half the width: 300 gives 150.
        image.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), any);
        assertEquals(150, image.getMeasuredHeight());
        image.setRatio(4F);
        // 75 is the 301 px limit divided by 4, with the fraction dropped.
        image.measure(MeasureSpec.makeMeasureSpec(301, MeasureSpec.AT_MOST), any);
        assertEquals(75, image.getMeasuredHeight());
        // With an unspecified width there is nothing to scale, so the drawable's own 30 px height
        // is used; a ratio of 0 does the same even with an exact width.
        image.measure(any, any);
        assertEquals(30, image.getMeasuredHeight());
        image.setRatio(0F);
        image.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), any);
        assertEquals(30, image.getMeasuredHeight());
    }

    private static void assertSelected(TabStrip strip, int index) {
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            // Only the tab at index is selected and painted 0xFF1E88E5; every other tab is
            // neither.
            assertEquals(i == index, tab.isSelected());
            assertEquals(i == index, tab.getCurrentTextColor() == 0xFF1E88E5);
        }
    }

    @Test
    public void tabStripTapShowsThePageAndThePageHighlightsItsTab() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            // With no page matching its object the pager shows no page views; only its current
            // index is used here.
            @Override public boolean isViewFromObject(View view, Object object) { return false; }
            @Override public Object instantiateItem(ViewGroup container, int position) { return position; }
            @Override public void destroyItem(ViewGroup container, int position, Object object) { }
        });
        TabStrip strip = new TabStrip(activity);
        strip.setViewPager(pager);
        strip.setStringArray(new String[]{"All", "Daily", "Vip"});
        assertEquals("Vip", ((TextView) strip.getChildAt(2)).getText().toString());
        assertSelected(strip, 0);

        // Clicking a tab moves the pager to that page, and the selection follows.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertSelected(strip, 2);
        pager.setCurrentItem(1);
        // Idles the main looper so anything the page change posted runs before the check.
        ShadowLooper.idleMainLooper();
        assertSelected(strip, 1);
    }

    @Test
    public void tabOffsetCentresTheTabInItsScrollViewAndNeverGoesBelowZero() {
        TabStrip strip = new TabStrip(activity);
        strip.setStringArray(new String[]{"a", "b", "c", "d"});
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(strip, -2, -2);
        // Before any layout, even an index past the four tabs gives 0.
        assertEquals(0, strip.getTabOffset(9));
        strip.measure(0, 0);
        strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
        View third = strip.getChildAt(2);
        // With the parent still unsized, the offset is the tab's left edge.
        assertEquals(third.getLeft(), strip.getTabOffset(2));

        size(parent, 60, 40);
        // In a 60 px parent the tab's centre is lined up with the parent's centre: left + width /
        // 2 - 60 / 2.
        assertEquals(third.getLeft() + third.getWidth() / 2 - 30, strip.getTabOffset(2));
        // The first tab, at the left end, gives 0 and no negative offset.
        assertEquals(0, strip.getTabOffset(0));
    }

    /**
     * Sends a down at y 10 and a move to toY, and reports whether the layout intercepts the move,
     * taking the touch from its child.
     */
    private static boolean takes(CustomSwipeRefreshLayout layout, float toY) {
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
    }

    @Test
    public void swipeRefreshWithStopNeedsALongPullBeforeTakingTheTouch() {
        CustomSwipeRefreshLayout layout = new CustomSwipeRefreshLayout(activity);
        // Gives the layout a child to take the touch from.
        layout.addView(new View(activity));
        size(layout, 200, 400);
        // A 50 px pull is taken by default; with needStop it is not, while a 290 px pull still is,
        // so needStop raises the threshold to somewhere in between.
        assertTrue(takes(layout, 60));
        layout.setNeedStop(true);
        assertFalse(takes(layout, 60));
        assertTrue(takes(layout, 300));
    }
}
