/*
 * Request returning a DetailBean; its constructor fills the item id from the app key string
 * resource, and its action name is a fixed decoded string.
 */
package app.client.core.net.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.bean.detail.DetailBean;
import app.net.request.ApiRequest;

public class AppKeyConfig extends ApiRequest<DetailBean> {

    public AppKeyConfig() {
        super();
        params.itemId = App.getAppInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
