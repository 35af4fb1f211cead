package app.client.core.net.api;

import app.client.core.StringDecoder;
import app.client.core.bean.gift.GiftDetailBean;
import app.net.request.ApiRequest;

public class GiftConfig extends ApiRequest<GiftDetailBean> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setGiftId(String giftId) {
        params.id = giftId;
    }
}
