package app.lib.core.http.api;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

public class ApiConfig {

    /**
     * The API URL template, formatted with the action name and the sign (setting api_url)
     */
    public static String urlTemplate() {
        return App.getAppInstance().getString(R.string.api_url);
    }
}
