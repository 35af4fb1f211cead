/*
 * Checks and requests the overlay and write-settings permissions across Android versions. From M
 * on it uses the public Settings checks and the standard settings screen. From JELLY_BEAN_MR2 up
 * to M it reads the app-op mode through a hidden AppOpsManager method found by reflection, and
 * before LOLLIPOP it can also set that mode; below JELLY_BEAN_MR2 the checks report granted.
 * requestOverlayPermission first tries the vendor ROM's own screen chosen by RomChecker, where
 * each helper starts the first of its candidate intents that resolves to an activity, and only
 * then falls back to the standard screen.
 */
package app.overlay;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.StringDecoder;
import app.autostart.RomChecker;
import app.permissions.settings.PermissionHelper;

/**
 * Helpers for the overlay and write-settings permissions, including vendor-specific settings screens.
 */
public class OverlayPermission {
    /**
     * Op codes passed as the first argument to the reflective checkOp and setMode calls.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    private static final int OP_WRITE_SETTINGS = 23;
    /**
     * Tag for every log line written by this class.
     */
    private static final String LOG_TAG = StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{});
    /**
     * Package name shared by all three candidate screens in tryOpenPermissionAppList.
     */
    private static final String SETTINGS_PACKAGE = StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{});

    /**
     * Same result as canDrawOverlays: the public check from M on, the app-op before it.
     */
    public static boolean isGranted(Context context) {
        return canDrawOverlays(context);
    }

    /**
     * Reads the overlay app-op directly on any version, without the M check; gives false when the
     * reflective call fails.
     */
    public static boolean isGrantedLegacy(Context context) {
        return checkAppOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    /**
     * Delegates to the autostart package's check, a different class with the same simple name.
     */
    public static boolean isGrantedCompat(Context context) {
        return app.autostart.OverlayPermission.isOverlayPermitted(context);
    }

    public static void requestOverlay(Activity activity, int requestCode) {
        PermissionHelper.startOverlaySettingsForResult(activity, requestCode);
    }

    /**
     * Returns the first intent, in list order, that some activity can handle, or null when none
     * can; nothing is started, and each unresolvable intent is logged.
     */
    public static Intent findResolvableIntent(Context context, List<Intent> intents) {
        for (Intent intent : intents) {
            if (canResolveIntent(context, intent)) {
                return intent;
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean setWriteSettingsAllowed(Context context, boolean allowed) {
        return setAppOpMode(context, OP_WRITE_SETTINGS, allowed);
    }

    /**
     * Below JELLY_BEAN_MR2 the vendor screens are skipped, and below M the standard screen is not
     * tried, so on such a device nothing opens. The data URI is a decoded prefix followed by the
     * app's package name, so the screen opens for this app.
     */
    public static void requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // First try open by specific manufacturers.
            if (canDrawOverlaysByRom(context)) {
                return;
            }
        }

        // Otherwise fall back to the settings intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}));
            intent.setData(Uri.parse(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}) + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    /**
     * Opens the standard overlay screen for this app without trying vendor screens; does nothing
     * below M.
     */
    public static void openOverlaySettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent manageOverlayIntent = new Intent(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}));
            manageOverlayIntent.setData(Uri.parse(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{})
                    + context.getPackageName()));
            context.startActivity(manageOverlayIntent);
        }
    }

    /**
     * Sets the overlay app-op to allowed or ignored; returns true only when the reflective call
     * succeeded, which can happen only from JELLY_BEAN_MR2 up to before LOLLIPOP.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean setSystemAlertWindowAllowed(Context context, boolean allowed) {
        return setAppOpMode(context, OP_SYSTEM_ALERT_WINDOW, allowed);
    }

    /**
     * The mode is written only from JELLY_BEAN_MR2 up to before LOLLIPOP; on any other version, or
     * when the method can't be found or invoked, it returns false and nothing changes. The op is
     * set for Binder.getCallingUid(), which outside a binder call is this process's own uid, and
     * for this app's package.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean setAppOpMode(Context context, int op, boolean allowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}));
            try {
                // The mode setter is a hidden API, so it is reached by reflection
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method setter = AppOpsManager.class.getDeclaredMethod(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}), int.class, int.class, String.class, int.class);
                // Allowed maps to MODE_ALLOWED and denied to MODE_IGNORED, under which the system
                // silently skips the operation instead of raising an error.
                setter.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
                return true;
            } catch (Exception e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
            }
        }
        return false;
    }



    /**
     * Asks PackageManager for activities matching with MATCH_DEFAULT_ONLY; an intent with no match
     * is logged and gives false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        } else {
            Log.e(LOG_TAG, StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}) + intent);
            return false;
        }
    }

    /**
     * Starts the intent only when an activity matches. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it, and setFlags replaces any flags already set. Every vendor helper goes
     * through this, so a missing vendor screen gives false instead of an
     * ActivityNotFoundException.
     */
    private static boolean startIntentIfResolvable(Context context, Intent intent) {
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            Log.e(LOG_TAG, StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}) + intent);
            return false;
        }
    }

    /**
     * Calls the hidden checkOp(op, uid, package) by reflection and counts only MODE_ALLOWED as
     * granted. Any other mode, a missing method or any other failure gives false, and failures are
     * logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, int op) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));
        try {
            Method checkOp = AppOpsManager.class.getDeclaredMethod(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}),
                    int.class, int.class, String.class);

            // invoke returns the int result boxed, hence the cast to Integer.
            int mode = (Integer) checkOp.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Uses the public check from M on and the overlay app-op from JELLY_BEAN_MR2; on older
     * versions it returns true.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return checkAppOp(context, OP_SYSTEM_ALERT_WINDOW);
        }
        return true;
    }

    /**
     * Same version split as canDrawOverlays, for the write-settings permission through
     * Settings.System.canWrite and the write-settings app-op.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return checkAppOp(context, OP_WRITE_SETTINGS);
        }
        return true;
    }

    /**
     * Checks the ROMs in a fixed order and calls the screen helper of the first one that matches,
     * so a device that passes two checks only gets the first. The result says whether a screen was
     * started, and a device that matches none gives false.
     */
    private static boolean canDrawOverlaysByRom(Context context) {
        // Open the permission screen of the detected manufacturer ROM
        return RomChecker.isEmui() ? tryOpenOverlayIntents(context) :
                RomChecker.isMiui() ? tryOpenPermissionAppList(context) :
                        RomChecker.isVivo() ? tryOpenAppDetailsIntent(context) :
                                RomChecker.isColorOs() ? tryOpenPermissionIntentList(context) :
                                        RomChecker.isSamsung() ? tryOpenAppPermissionPage(context) :
                                                RomChecker.isOppo() ? tryOpenAppSettingsList(context) :
                                                        RomChecker.isFlyme() ? tryOpenLegacyPermissionPage(context) :
                                                                false;
    }


    /**
     * Starts the first intent, in list order, that resolves and stops there; later candidates are
     * neither tried nor logged.
     */
    private static boolean tryStartAnyIntent(Context context, List<Intent> intents) {
        for (Intent intent : intents) {
            if (startIntentIfResolvable(context, intent)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Used for isEmui devices. One action intent, carrying the package name as an extra, is aimed
     * at two components in turn; the second setClassName replaces the first target but keeps the
     * action and the extra. Below LOLLIPOP a third intent with a data URI from Uri.fromParts is
     * tried; from LOLLIPOP on, two misses give false.
     */
    private static boolean tryOpenOverlayIntents(Context context) {
        Intent intent = new Intent(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));
        intent.putExtra(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}), context.getPackageName());

        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        if (startIntentIfResolvable(context, intent)) {
            return true;
        }

        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        if (startIntentIfResolvable(context, intent)) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}));
            intent.setData(Uri.fromParts(StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}), context.getPackageName(), null));
            return startIntentIfResolvable(context, intent);
        } else {
            return false;
        }
    }

    /**
     * Used for isFlyme devices, and only below M; from M on it returns false without trying. From
     * LOLLIPOP the intent carries an int extra of 0x11 (17), before it an empty string-array
     * extra; each case has one target, and a miss returns false.
     */
    private static boolean tryOpenLegacyPermissionPage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}));
                intent.setClassName(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}),
                        StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}));
                intent.putExtra(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}), 0x00000011);
                if (startIntentIfResolvable(context, intent)) {
                    return true;
                }
            } else {
                Intent intent = new Intent(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}));
                intent.setClassName(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}),
                        StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}));
                intent.putExtra(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}), new String[]{});
                if (startIntentIfResolvable(context, intent)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used for isOppo devices: two components are tried in order on one bare intent with no
     * action, data or extras.
     */
    private static boolean tryOpenAppSettingsList(Context context) {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        if (startIntentIfResolvable(context, intent)) {
            return true;
        }

        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        return startIntentIfResolvable(context, intent);
    }

    /**
     * Used for isVivo devices: one component, reached with an action intent that carries the
     * package name as an extra.
     */
    private static boolean tryOpenAppDetailsIntent(Context context) {
        Intent appDetail = new Intent(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));
        appDetail.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));
        appDetail.putExtra(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}), context.getPackageName());

        return startIntentIfResolvable(context, appDetail);
    }


    /**
     * Used for isMiui devices, with three screens of SETTINGS_PACKAGE in order. From LOLLIPOP the
     * first is tried with no extras. The second adds an int extra of 1, and because the same
     * intent is reused, the third still carries that extra.
     */
    private static boolean tryOpenPermissionAppList(Context context) {
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setClassName(SETTINGS_PACKAGE, StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}));

            if (startIntentIfResolvable(context, intent)) {
                return true;
            }
        }

        intent.setClassName(SETTINGS_PACKAGE, StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        intent.putExtra(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}), 1);

        if (startIntentIfResolvable(context, intent)) {
            return true;
        }

        intent.setClassName(SETTINGS_PACKAGE, StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        return startIntentIfResolvable(context, intent);
    }

    /**
     * Used for isSamsung devices: one action intent aimed at one component, with no extras.
     */
    private static boolean tryOpenAppPermissionPage(Context context) {
        Intent localIntent = new Intent(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        localIntent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        return startIntentIfResolvable(context, localIntent);
    }

    /**
     * Used for isColorOs devices: ten candidates, each a fresh Intent with its own component, are
     * collected in order. The second, seventh and eighth also carry the package name as an extra.
     * List order sets priority, so when several components exist the earliest one is started.
     */
    private static boolean tryOpenPermissionIntentList(Context context) {
        List<Intent> intents = new ArrayList<>();
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.putExtra(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}), context.getPackageName());

        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}), StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.putExtra(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}), context.getPackageName());

        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.putExtra(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}), context.getPackageName());

        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        intent = new Intent();
        intent.setClassName(StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}),
                StringDecoder.ByteStringDecoder(
                new byte[]{}, new byte[]{}));

        intents.add(intent);
        return tryStartAnyIntent(context, intents);
    }
}
