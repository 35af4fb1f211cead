/*
 * Builds the gift tab pager: a first tab with no category, then one SearchListFragment per
 * DownloadRecord loaded from DownloadStore, with matching titles on the tab strip. The keyword
 * field is shared state: setKeyword and page selection push it into a SearchListFragment through
 * search, and onRefresh clears it and rebuilds every tab. After each selection the tab strip
 * scrolls to follow it once a short delay has passed.
 */
package app.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.StringDecoder;
import app.download.model.DownloadRecord;
import app.view.base.PagerView;
import app.download.store.DownloadStore;
import app.tool.core.fragment.base.TabBaseFragment;
import app.ui.fragment.FragmentPager;

/**
 * Gift main tab pager page.
 *
 */
public class TabPagerFragment extends TabBaseFragment<FragmentPager> implements PagerView {

    private BasicHorizontalScrollView tabScrollView;

    private String keyword;


    @Override
    public String getArgumentKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }




    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        tabScrollView = container.findViewById(R.id.fragment_gift_tab_scroll);

        populateTabs(DownloadStore.getInstance().loadList());
    }

    private void populateTabs(List<DownloadRecord> sections) {
        List<String> newTabs = new ArrayList<>();
        // Clearing first keeps repeated calls from onRefresh from stacking duplicate pages; the
        // first page and its title are added together so tab index i always matches fragment index
        // i.
        presenter.clearFragments();
        addNewPage();
        newTabs.add(getString(R.string.text_new));

        // With no records only the first tab exists and the tab scroller is hidden.
        if (app.ui.fragment.BaseFragment.isListNotEmpty(sections)) {
            for (DownloadRecord section : sections) {
                SearchListFragment searchListFragment = new SearchListFragment();
                // The record id becomes the category id string, and no title is requested.
                searchListFragment.setArguments(searchListFragment.buildArguments(String.valueOf(section.id), false));
                addFragment(searchListFragment);
                newTabs.add(section.title);
            }
            tabScrollView.setVisibility(View.VISIBLE);
        } else {
            tabScrollView.setVisibility(View.GONE);
        }

        tabStrip.setStringArray(newTabs.toArray(new String[0]));
        adapter.notifyDataSetChanged();
        // The offscreen limit equals the tab count so every page is kept alive: 3 records give 4
        // tabs and a limit of 4.
        viewPager.setOffscreenPageLimit(newTabs.size());
        setCurrentPage(0);
        scrollTabTo(0);
    }

    private void addNewPage() {
        SearchListFragment searchListFragment = new SearchListFragment();
        searchListFragment.setArguments(searchListFragment.buildArguments(null, false));
        addFragment(searchListFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_pager;
    }

    public void setKeyword(String keyword) {
        // An unchanged keyword is ignored.
        if (TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        this.keyword = keyword;
        int pos = viewPager.getCurrentItem();
        // On the first tab the search runs at once; otherwise only the selection moves to page 0,
        // and onPageSelected passes the stored keyword to whichever page gets selected.
        if (pos == 0) {
            SearchListFragment page = (SearchListFragment) presenter.getFragments().get(pos);
            page.search(this.keyword);
        } else {
            setCurrentPage(0);
            scrollTabTo(0);
        }
    }

    @Override
    public void onRefresh() {
        // reset keyword
        keyword = null;
        populateTabs(DownloadStore.getInstance().loadList());
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onPageSelected(final int position) {
        // Each selected page receives the current keyword, and search returns early if it already
        // holds it; a failed cast or lookup is swallowed so selection still proceeds.
        try {
            SearchListFragment page = (SearchListFragment) presenter.getFragments().get(position);
            page.search(keyword);
        } catch (Exception e) {

        }

        super.onPageSelected(position);

        try{
            // After 150 ms the strip scrolls to the selected tab's offset so the chosen title
            // comes into view.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabScrollView.smoothScrollTo(tabStrip.getTabOffset(position), 0);
                }
            }, 150);
        } catch (Exception e) {

        }
    }
}
