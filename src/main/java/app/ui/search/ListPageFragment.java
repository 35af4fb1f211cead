/*
 * Loads one gift's detail. restoreState takes the gift id from the bundle, and search sends a
 * GiftConfig request for it. The request's callbacks store the result, hide loading and pass the
 * detail to the model.
 */
package app.ui.search;

import android.os.Bundle;

import app.net.request.ResultDispatcher;
import app.ui.fragment.TitleBarFragment;
import app.view.search.GiftDetailView;
import app.bean.gift.GiftDetailBean;
import app.bean.net.base.ResponseBean;
import app.StringDecoder;
import app.client.core.net.api.GiftConfig;

/**
 * 每页fragment
 */
@SuppressWarnings("unused")
public class ListPageFragment extends TitleBarFragment<GiftDetailView> {

    private String giftId;
    private GiftDetailBean result;

    public GiftDetailBean getCurrentResult() {
        return this.result;
    }

    @Override
    public void search(){
        super.search();
        GiftConfig config = new GiftConfig();
        config.setGiftId(giftId);
        config.setListener(new ResultDispatcher<GiftDetailBean>(){

            @Override
            public void onSuccess(ResponseBean<GiftDetailBean> response) {
                super.onSuccess(response);
                // The stored result is null when the response carries no data, and showDetail
                // receives it as is.
                result =  response.data;
                ListPageFragment.this.model.hideLoading();
                ListPageFragment.this.model.showDetail(result);
            }

            @Override
            public void onFailure(ResponseBean<GiftDetailBean> response) {
                super.onFailure(response);
                // On failure the previously stored result is kept, but the view is still given
                // null.
                ListPageFragment.this.model.hideLoading();
                ListPageFragment.this.model.showDetail(null);
            }

        });
        config.execute();
    }

    public String getGiftId() {
        return giftId;
    }

    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        // Without the key, giftId is null and search passes that null to the request.
        this.giftId = state.getString(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}));
    }

}
