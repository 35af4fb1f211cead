/*
 * Runs paged searches filtered by keyword and category. restoreState reads the category and page
 * title. setSearchWord stores a keyword and starts a search. loadPage builds a CategoryConfig for
 * a given page and routes its results to the inherited pageListener.
 */
package app.ui.search;

import android.os.Bundle;
import android.text.TextUtils;

import app.ui.fragment.PagedFragment;
import app.view.search.ListModel;
import app.bean.gift.GiftDetailBean;
import app.StringDecoder;
import app.client.core.net.api.CategoryConfig;

/**
 * <h2>搜索页面基类</h2>
 * <li>提供了内容显示和搜索功能的基本实现</li>
 *
 */
@SuppressWarnings({"unused", "Convert2Diamond"})
public class SearchFragment extends PagedFragment<ListModel, GiftDetailBean> {

    private String category;
    private String searchWord;//搜索词关键字
    private String pageTitle;

    public String getPageTitle(){
        return pageTitle;
    }

    @Override
    public void loadPage(int page) {
        CategoryConfig config = new CategoryConfig();
        // Null or empty filters are left off the request, so with neither set only the page number
        // is given.
        if(!TextUtils.isEmpty(this.searchWord)){
            config.setWord(searchWord);
        }
        if(!TextUtils.isEmpty(this.category)){
            config.setCategoryId(category);
        }
        config.setPage(page);
        config.setListener(this.pageListener);
        config.execute();
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        this.category = state.getString(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}));
        // The keyword is not read from the bundle; it comes only from setSearchWord.
        this.pageTitle = state.getString(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}),StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}));
    }

    public String getSearchWord() {
        return this.searchWord;
    }

    public void setSearchWord(String word) {
        this.searchWord = word;
        // Each call starts a search at once, even when the word is unchanged or empty.
        search();
    }

}
