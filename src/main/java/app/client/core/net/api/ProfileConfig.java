/*
 * Paged request returning DownloadRecord items. Its constructor attaches the app key from the
 * string resources, so callers never have to set it themselves.
 */
package app.client.core.net.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.download.model.DownloadRecord;
import app.client.core.net.request.PageRequest;

public class ProfileConfig extends PageRequest<DownloadRecord> {

    public ProfileConfig() {
        super();
        params.apiKey = App.getAppInstance().getString(R.string.app_key);
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
