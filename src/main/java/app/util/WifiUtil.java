/*
 * Builds an id for the device from the first source that gives one: the secure ANDROID_ID setting,
 * then the wlan0 hardware address as lowercase hex, then a name-based UUID hashed from the build
 * fields. Nothing is cached, so each call reads these sources again.
 */
package app.util;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/**
 * A stable id for this device.
 */
public class WifiUtil {

    /**
     * The device's ANDROID_ID; else the Wi-Fi interface's hardware address; else a UUID
     * made from the build fields, which stay the same on one device.
     */
    public static String getOnlyID() {
        String androidId = Settings.Secure.getString(App.getAppInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String mac = readWifiMac();
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        // nameUUIDFromBytes makes a type 3 UUID from the MD5 of the bytes, so equal build strings
        // give equal ids.
        return UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String readWifiMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                if (address == null || address.length == 0) {
                    // The search stops at the first wlan0, even when that interface has no
                    // address.
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // %02x formats a byte as unsigned with two digits: 10 gives "0a" and -1 gives
                    // "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no readable interface
        }
        return null;
    }
}
