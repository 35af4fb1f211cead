package app.sdk.core.permission.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {

    /**
     * True when every permission named is granted (and so for none named, or before
     * Android 6 where they are granted at install).
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
