/*
 * Shows GiftDetailBean items in a recycler list on top of ListBaseFragment, with a SearchFragment
 * presenter holding the page title and search word. buildArguments prepares the Bundle a caller
 * sets before the fragment is attached. The presenter's page title then chooses the style type,
 * the divider spacing and the item delegate's style. search empties the list and restarts paging
 * before passing the new word to the presenter.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.gift.item.GiftItemAdapterDelegate;
import app.bean.gift.GiftDetailBean;
import app.view.search.ListModel;
import app.tool.core.fragment.base.ListBaseFragment;
import app.ui.search.SearchFragment;
import app.core.common.adapter.delegate.ItemDelegate;

/**
 * Vertical list fragment.
 *
 */
public class SearchListFragment extends ListBaseFragment<SearchFragment, GiftDetailBean> implements ListModel {

    /**
     * Construct Bundle arguments.
     */
    public Bundle buildArguments(String categoryId, boolean hasTitle) {
        Bundle arguments = new Bundle();
        // A null or empty category id leaves its key out entirely, as TabPagerFragment does for
        // its first tab.
        if (!TextUtils.isEmpty(categoryId)) {
            arguments.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), categoryId);
        }
        arguments.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), hasTitle);
        // The style text comes from the application instance, not the fragment, because this runs
        // on a fragment that is not yet attached.
        arguments.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), App.getAppInstance().getString(R.string.setting_style));
        return arguments;
    }

    @Override
    public String getArgumentKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getStyleType() {
        // Type 0 is kept when the title is null or matches neither decoded name; the first match
        // gives 2, the second 4.
        int type = 0;
        String titleType = presenter.getPageTitle();
        if (titleType != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(titleType)) {
            type = 2;
        } else if (titleType != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(titleType)) {
            type = 4;
        }
        return type;
    }



    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        String titleType = presenter.getPageTitle();
        // The same two title checks as getStyleType set a gap of 8 or 5 and centred drawing; any
        // other title keeps the defaults, while divider height is cleared in every case.
        if (titleType != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(titleType)) {
            recyclerView.setDividerWidth(8);
            recyclerView.setDrawCenter(true);
        } else if (titleType != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(titleType)) {
            recyclerView.setDividerWidth(5);
            recyclerView.setDrawCenter(true);
        }
        recyclerView.setDividerHeight(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public ItemDelegate<GiftDetailBean> createAdapter() {
        GiftItemAdapterDelegate adapterDelegate = new GiftItemAdapterDelegate();
        // The delegate gets the raw page title so item layout follows the same title as the list
        // style.
        adapterDelegate.setSettingStyle(presenter.getPageTitle());
        return adapterDelegate;
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    public void search(String searchWord) {
        // An unchanged word, including both being null, returns early, so reselecting a tab does
        // not reload it.
        if (TextUtils.equals(searchWord, presenter.getSearchWord())) {
            return;
        }

        // Old results are cleared and paging restarted before the presenter receives the new word.
        searchPending = true;
        // reset pages
        mData.clear();
        mReloadData = false;
        resetPages();
        reloadPages();

        presenter.setSearchWord(searchWord);
    }

}
