/*
 * Request that sets no parameters of its own and yields a ResponseItem under a fixed decoded
 * action name.
 */
package app.client.core.net.api;

import app.StringDecoder;
import app.bean.network.response.ResponseItem;
import app.net.request.ApiRequest;

public class ModuleConfig extends ApiRequest<ResponseItem> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
