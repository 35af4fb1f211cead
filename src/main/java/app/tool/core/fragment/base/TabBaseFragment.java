/*
 * Shows the presenter's pages in a ViewPager with a TabStrip above it, and the presenter owns both
 * the page list and the current index. The pager adapter reads pages and their count straight from
 * the presenter, so loadPages must be called after that list changes to rebuild the pages. A page
 * swipe or tab tap reaches onPageSelected, which stores the index in the presenter and tells it to
 * show that page.
 */
package app.tool.core.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.danke.R;

import app.tool.core.widget.tab.TabStrip;
import app.ui.base.BaseFragment;
import app.ui.fragment.FragmentPager;
import lib.framework.core.fragment.base.PageFragment;

/**
 * 标签页: 标签条和ViewPager显示页面逻辑P管理的页面
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class TabBaseFragment<P extends FragmentPager> extends BaseFragment<P> {

    public TabStrip tabStrip;
    public ViewPager viewPager;
    public FragmentStatePagerAdapter adapter;

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        tabStrip = container.findViewById(R.id.fragment_gift_tab_strip);
        viewPager = container.findViewById(R.id.layout_viewpager);
        // With this behaviour only the page on screen is resumed and the others stop at started,
        // so onResume runs only for the visible page.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return (Fragment) presenter.getFragments().get(position);
            }

            @Override
            public int getCount() {
                return presenter.getFragmentCount();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // the pages are made anew on each load
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabBaseFragment.this.onPageSelected(position);
            }
        });
        // From here on, the strip highlights the pager's current page and follows each page
        // change.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Hands the presenter's pages to the pager; before the views exist they are handed on when made
     */
    public void loadPages() {
        // Because getItemPosition returns POSITION_NONE, this drops and recreates every page
        // rather than only updating the count.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void addFragment(PageFragment fragment) {
        presenter.addFragment(fragment);
    }

    public void setCurrentPage(int position) {
        presenter.setCurrentIndex(position);
        // Jumps without animation; viewPager is set only by setupViews, so this needs the views
        // built.
        viewPager.setCurrentItem(position, false);
    }

    public void scrollTabTo(int position) {
        // Scrolls only when the strip sits directly in a HorizontalScrollView; getTabOffset
        // centres the tab in that view, clamped at 0.
        if (tabStrip.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) tabStrip.getParent()).smoothScrollTo(tabStrip.getTabOffset(position), 0);
        }
    }

    public void onPageSelected(int position) {
        presenter.setCurrentIndex(position);
        presenter.showCurrent();
    }
}
