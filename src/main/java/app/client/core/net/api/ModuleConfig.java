package app.client.core.net.api;

import app.client.core.StringDecoder;
import app.client.core.bean.base.item.ResponseItem;
import app.net.request.ApiRequest;

public class ModuleConfig extends ApiRequest<ResponseItem> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
