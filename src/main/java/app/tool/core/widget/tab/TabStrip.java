package app.tool.core.widget.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.debug.DensityUtils;

/**
 * A horizontal row of tab titles for a ViewPager: a tap on a tab shows its page, and the
 * tab of the page shown is highlighted.
 */
public class TabStrip extends LinearLayout {

    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_NORMAL = 0xFF444444;

    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public TabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Follows the pager's pages from now on. */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            select(pager.getCurrentItem());
        }
    }

    /** Replaces the tabs with one tab a title. */
    public void setStringArray(String[] titles) {
        removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                addView(createTab(i, titles[i]));
            }
        }
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    /**
     * The x to scroll the strip's scroll view to so the tab sits in the middle of it
     * (its left edge when the scroll view isn't measured), never below 0.
     */
    public int getTabOffset(int position) {
        View tab = getChildAt(position);
        if (tab == null) {
            return 0;
        }
        int visibleWidth = getParent() instanceof View ? ((View) getParent()).getWidth() : 0;
        int offset = visibleWidth > 0
                ? tab.getLeft() + tab.getWidth() / 2 - visibleWidth / 2
                : tab.getLeft();
        return Math.max(0, offset);
    }

    private TextView createTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int horizontal = DensityUtils.dpToPx(12F);
        int vertical = DensityUtils.dpToPx(10F);
        tab.setPadding(horizontal, vertical, horizontal, vertical);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                select(position);
            }
        });
        return tab;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                boolean on = i == position;
                tab.setSelected(on);
                tab.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
                tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }
}
