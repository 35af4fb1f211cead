/*
 * Paged list request for GiftDetailBean results. Each instance starts with ten items per page and
 * the app key from resources attached. Callers narrow it by category id or search word before it
 * runs.
 */
package app.client.core.net.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.bean.gift.GiftDetailBean;
import app.client.core.net.request.ListRequest;

public class CategoryConfig extends ListRequest<GiftDetailBean> {

    public CategoryConfig() {
        super();

        setPageSize(10);
        params.apiKey = App.getAppInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setCategoryId(String categoryId) {
        params.categoryId = categoryId;
    }

    public void setWord(String word) {
        params.searchValue = word;
    }
}
