/*
 * Combines an UploadResult request that sends a module path with static helpers that keep a single
 * token string in a private SharedPreferences file. saveToken and getToken open the same file and
 * key, so a token one writes is what the other reads.
 */
package app.client.core.net.api.module;

import android.content.Context;
import android.content.SharedPreferences;

import app.StringDecoder;
import app.client.core.bean.upload.UploadResult;
import app.net.request.ApiRequest;

/**
 * Request carrying a module path; also stores a token in SharedPreferences.
 */
public class TokenStore extends ApiRequest<UploadResult> {

    /**
     * File and key names are decoded once at class load and shared by both helpers; changing
     * either means tokens saved under the old names are no longer read.
     */
    private static final String PREF_NAME = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String TOKEN_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

    public void setModulePath(String modulePath) {
        params.modulePath = modulePath;
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static final void saveToken(Context context, String token) {
        final SharedPreferences prefs = context
                .getSharedPreferences(PREF_NAME,
                        Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread before returning, unlike apply().
        prefs.edit()
                .putString(TOKEN_KEY, token)
                .commit();
    }

    public static final String getToken(Context context) {
        final SharedPreferences prefs = context
                .getSharedPreferences(PREF_NAME,
                        Context.MODE_PRIVATE);
        // Yields an empty string rather than null when no token has been saved yet.
        return prefs.getString(TOKEN_KEY, "");
    }
}
