package app.permissions.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.StringDecoder;
import app.autostart.RomChecker;
import app.nav.ActivityLauncher;

public class SettingsLauncher {

    public static final int ROM_NONE = 0;
    public static final int ROM_MIUI = 1;
    public static final int ROM_EMUI = 2;
    public static final int ROM_SAMSUNG = 3;
    public static final int ROM_COLOR_OS = 4;
    public static final int ROM_LE_ECO = 5;

    public static void openAppSettings(Context context, String packageName) {
        int romType = detectRomType();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName component = null;
        if (romType != ROM_NONE) {
            if (romType == ROM_MIUI) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                } else {
                    component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                }
            } else if (romType == ROM_EMUI) {
                component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
            } else if (romType == ROM_SAMSUNG) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                } else {
                    component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
                }
            } else if (romType == ROM_COLOR_OS) {
                component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
            } else if (romType == ROM_LE_ECO) {
                component = new ComponentName(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
            }
        }
        // No ROM-specific screen known: use the generic settings action
        if (component == null) {
            intent.setAction(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
            intent.setData(Uri.fromParts(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageName, null));
        } else {
            intent.setComponent(component);
        }
        if (!ActivityLauncher.startSafely(context, intent)) {
            openFallbackSettings(context, packageName);
        }
    }

    private static int detectRomType() {
        return RomChecker.isMiui() ? ROM_MIUI :
                RomChecker.isEmui() ? ROM_EMUI :
                        RomChecker.isSamsung() ? ROM_SAMSUNG :
                                RomChecker.isColorOs() ? ROM_COLOR_OS :
                                        RomChecker.isLeEco() ? ROM_LE_ECO : ROM_NONE;
    }

    public static void openFallbackSettings(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}));
        intent.setData(Uri.fromParts(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), packageName, null));
        ActivityLauncher.startSafely(context, intent);
    }
}
