/*
 * Request for a single GiftDetailBean; callers pass the gift id through setGiftId, which stores it
 * as the item id parameter.
 */
package app.client.core.net.api;

import app.StringDecoder;
import app.bean.gift.GiftDetailBean;
import app.net.request.ApiRequest;

public class GiftConfig extends ApiRequest<GiftDetailBean> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setGiftId(String giftId) {
        params.itemId = giftId;
    }
}
