package app.util;

import android.provider.Settings;

import com.ralrivia.cctool.app.App;

/**
 * A stable id for this device.
 */
public class WifiUtil {

    /**
     * The device's ANDROID_ID.
     */
    public static String getOnlyID() {
        return Settings.Secure.getString(App.getAppInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
