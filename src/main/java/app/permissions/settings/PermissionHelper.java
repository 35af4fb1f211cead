package app.permissions.settings;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import app.StringDecoder;
import app.util.debug.DebugLog;
import app.overlay.OverlayPermission;

public class PermissionHelper {

    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context, String packageName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageName);
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageInfo.applicationInfo.uid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageName);
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageInfo.applicationInfo.uid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                intent.addCategory(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                intent.setData(Uri.parse(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}) + packageName));
                context.startActivity(intent);
            } else {
                openFallbackSettings(context, packageName);
            }
        } catch (Exception e) {
            openFallbackSettings(context, packageName);
        }
    }

    public static void startOverlaySettingsForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
        intent.setData(Uri.parse(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}) + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    // Tries the separate permission checks in turn, then falls back to AppOps
    public static boolean hasOverlayPermission(Context context) {
        boolean hasPermission = false;
        try {
            hasPermission = OverlayPermission.isGranted(context);
            if (hasPermission) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            hasPermission = OverlayPermission.isGrantedLegacy(context);
            if (hasPermission) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        hasPermission = OverlayPermission.isGrantedCompat(context);
        if (hasPermission) {
            return true;
        }

        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
            int mode = manager.checkOpNoThrow(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), android.os.Process.myUid(), context.getPackageName());
            boolean allowed = mode == AppOpsManager.MODE_ALLOWED;
            DebugLog.logAll(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), allowed);
            if (allowed) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void openFallbackSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 9) {
                intent.setAction(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                intent.setData(Uri.fromParts(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageName, null));
            } else if (sdkVersion <= 8) {
                intent.setAction(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                intent.setClassName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
