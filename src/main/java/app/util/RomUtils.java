/*
 * Detects which vendor system build the device runs by reading system properties through a shell
 * command, and caches the result in two static fields. isRomType drives the detection: on its
 * first call it probes a fixed sequence of property keys through buildPropKey and execCommand,
 * then falls back to Build.DISPLAY and finally Build.MANUFACTURER. Later calls only compare
 * against the cached romType. The isRomTypeX helpers, getRomType and getRomVersion all go through
 * isRomType, so whichever of them runs first triggers the detection.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import app.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    /**
     * Cached detection result, null until isRomType first runs; afterwards it is compared against
     * the romKey constants.
     */
    private static String romType;
    /**
     * Holds the matched property value, Build.DISPLAY or a decoded fallback, and is set in the
     * same pass as romType.
     */
    private static String romName;

    private static final String romKeyBase = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String romKeyFive = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String romKeyTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String romKeySeven = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String romKeyOne = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String romKeySix = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String romKeyThree = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String romKeyFour = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String romPropFive = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String romPropTwo = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String romPropOne = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String romPropSix = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String romPropThree = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static boolean isRomTypeOne() {
        return isRomType(romKeyOne);
    }

    /**
     * When dark is true, the light-status-bar flag asks for dark status bar icons. Both branches
     * keep the content laid out under the status bar.
     */
    private static void setLightStatusBar(Activity activity, boolean dark) {
        Window window    = activity.getWindow();
        View   decorView = window.getDecorView();

        if (dark) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static boolean isRomTypeTwo() {
        return isRomType(romKeyTwo);
    }

    public static boolean isRomTypeThree() {
        return isRomType(romKeyThree);
    }

    private static boolean isDisplayVersionMatch() {
        String displayId = android.os.Build.DISPLAY;
        if (!TextUtils.isEmpty(displayId) && displayId.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Splits the display id on spaces and succeeds as soon as one token matches the
            // decoded regular expression.
            String[] arr = displayId.split(" ");
            for (String s : arr) {
                if (s.matches(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isRomTypeFour() {
        // Accepts either romKeyFour or a second decoded key as the cached type.
        return isRomType(romKeyFour) || isRomType(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static boolean isRomTypeFive() {
        return isRomType(romKeyFive);
    }

    public static boolean isRomTypeSix() {
        return isRomType(romKeySix);
    }

    public static String buildPropKey(String key) {
        // The property name is appended to a decoded command prefix and run as a process; the
        // result is the trimmed output, or null if execution fails.
        return execCommand(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
    }

    public static String getRomType() {
        if (romType == null)
            isRomType("");
        return romType;
    }

    public static String getRomVersion() {
        if (romName == null) isRomType("");
        return romName;
    }

    public static boolean isRomTypeSeven() {
        return isRomType(romKeySeven);
    }

    public static boolean isRomType(String romKey) {
        // Once romType is set, detection is never repeated, whatever key is passed later.
        if (romType != null) return romType.equals(romKey);
        // Detected once from system properties, then cached
        if (!TextUtils.isEmpty(romName = buildPropKey(romPropFive))) romType = romKeyFive;
        else if (!TextUtils.isEmpty(romName = buildPropKey(romPropTwo))) romType = romKeyTwo;
        else if (!TextUtils.isEmpty(romName = buildPropKey(romPropOne))) romType = romKeyOne;
        else if (!TextUtils.isEmpty(romName = buildPropKey(romPropThree))) romType = romKeyThree;
        else if (!TextUtils.isEmpty(romName = buildPropKey(romPropSix))) romType = romKeySix;
        else {
            // No probed property gave a non-empty value, so the display string decides. It is
            // upper-cased before the contains check.
            romName = android.os.Build.DISPLAY;
            if (romName.toUpperCase().contains(romKeySeven)) romType = romKeySeven;
            else {
                romName = StringDecoder.decode(new byte[]{}, new byte[]{});
                // Otherwise the upper-cased manufacturer becomes the type, so a later isRomType
                // call with that exact upper-case string returns true.
                romType = android.os.Build.MANUFACTURER.toUpperCase();
            }
        }
        return romType.equals(romKey);
    }

    public static boolean isManufacturerMatch() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(manufacturer) ||
                StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(manufacturer);
    }

    public static String execCommand(String command) {
        StringBuffer output = new StringBuffer();
        Process p;
        BufferedReader reader = null;
        try {
            // Runtime.exec splits the command on whitespace. The method waits for the process to
            // exit before reading its standard output.
            p = Runtime.getRuntime().exec(command);
            p.waitFor();
            // Each line gets a trailing newline, and the final trim removes the last one along
            // with surrounding whitespace.
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 8 * 1024);
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers can still observe the interruption.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // On success the reader is closed a second time here; if exec throws, the reader is
            // still null and is skipped.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output.toString().trim();
    }

}
