/*
 * Gathers device, build, screen, network, telephony and storage details into one shared object
 * that is created on first use. The constructor passes the application object to init. init stores
 * the context, sets the network label from NetworkUtils, reads the package version, CPU ABI and
 * screen size, then calls collectBuildInfo to fill the Build-derived fields. Later instance calls
 * such as getDeviceId, getPhoneType and getSubscriberId reach system services through the context
 * stored by init, so init must run first; the constructor makes sure it does. Most lookups catch
 * exceptions and return an empty string, zero, -1 or null instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralrivia.cctool.app.App;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.StringDecoder;
import app.sdk.core.permission.check.PermissionUtil;

/**
 * Reads and caches a snapshot of the device characteristics.
 */
public class DeviceInfo {
    /**
     * Decoded once when the class loads; init looks for this substring in the CPU ABI to set
     * cpuMatches.
     */
    private static final String cpuArchMarker = StringDecoder.ByteStringDecoder
            (new byte[]{}, new byte[]{});
    private static final String defaultText = StringDecoder.ByteStringDecoder(
            new byte[]{},
            new byte[]{});
    /**
     * Holds the object built by the first getInstance call.
     */
    private static DeviceInfo instance = null;
    /**
     * Set by init to the application passed in. Most instance methods get system services through
     * it, but getVersionCode, getVersionName and hasSensor use their own argument.
     */
    public Context context;
    public String osVersion;
    public boolean cpuMatches;
    public String screenSize = "";
    public String appVersionName;
    public String hardwareSerial;
    /**
     * Stays empty until getDeviceId reads a non-empty identifier; after that the value is returned
     * without asking telephony again.
     */
    private String cachedDeviceId = "";
    public String macAddress = "";
    public String manufacturer = "";
    public String model = "";
    public String device = "";
    /**
     * These starting values remain until init or collectBuildInfo replaces them. collectBuildInfo
     * catches exceptions, so if one step throws, the fields after it keep these defaults.
     */
    public int sdkVersion = 3;
    public int versionCode = 0;
    public int densityDpi = 160;
    public String networkType = "";
    public String buildId = "";
    public String cpuAbi = "";
    public String hardware = StringDecoder.ByteStringDecoder(
            new byte[]{},
            new byte[]{});
    public String displayBuild = StringDecoder.ByteStringDecoder(
            new byte[]{},
            new byte[]{});
    public String osRelease = StringDecoder.ByteStringDecoder(
            new byte[]{}, new byte[]{});
    public String board = StringDecoder.ByteStringDecoder(new byte[]{},
            new byte[]{});

    /**
     * Every instance is filled in as soon as it is created, using the application object.
     */
    public DeviceInfo() {
        init(App.getAppInstance());
    }

    /**
     * Finds the interface whose name matches the decoded name, ignoring case, and formats its
     * hardware address one byte at a time with a decoded pattern. Returns an empty string when
     * that interface has no hardware address, and null when no name matches or listing the
     * interfaces throws.
     */
    private String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.getName().equalsIgnoreCase(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}))) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        mac.append(String.format(StringDecoder.ByteStringDecoder(
                                new byte[]{},
                                new byte[]{}), b));
                    }
                    // Removes the last character that the per-byte pattern added. The length check
                    // stops a delete on an empty builder when the address has zero bytes.
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Text fields go through valueOrUnknown, so empty Build values become the fallback string.
     * osVersion keeps the raw release value, while osRelease gets the substituted one.
     */
    private void collectBuildInfo() {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            densityDpi = dm.densityDpi;
            sdkVersion = android.os.Build.VERSION.SDK_INT;
            osVersion = android.os.Build.VERSION.RELEASE;
            manufacturer = valueOrUnknown(android.os.Build.MANUFACTURER);
            model = valueOrUnknown(android.os.Build.MODEL);
            device = valueOrUnknown(android.os.Build.DEVICE);
            hardware = valueOrUnknown(android.os.Build.HARDWARE);
            displayBuild = valueOrUnknown(android.os.Build.DISPLAY);
            osRelease = valueOrUnknown(android.os.Build.VERSION.RELEASE);
            board = valueOrUnknown(android.os.Build.BOARD);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result is height, then decoded text, then width, all from the default display's metrics.
     * A 1080 by 2340 portrait screen gives 2340, the text, then 1080.
     */
    private String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(
                StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}));
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels + StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}) + dm.widthPixels;
    }

    /**
     * Builds the object on the first call and returns that same object on every later call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Reads the device id and, if it is null or empty, the SIM serial number instead. Any
     * exception, such as a SecurityException when the permission is missing, is swallowed, leaving
     * whatever value had been set so far.
     */
    @SuppressLint("MissingPermission")
    private String readDeviceId() {
        String res = "";
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(
                    StringDecoder.ByteStringDecoder(
                            new byte[]{},
                            new byte[]{}));
            res = tManager.getDeviceId();
            if (TextUtils.isEmpty(res)) {
                res = tManager.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * When WifiUtil.getOnlyID throws, a new random UUID is returned, so in that case each call
     * gives a different value.
     */
    private String getUniqueId() {
        try {
            return WifiUtil.getOnlyID();
        } catch (Exception e) {
            return UUID.randomUUID().toString();
        }
    }

    /**
     * True only when the reported state equals the decoded state string.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(StringDecoder.ByteStringDecoder(
                new byte[]{},
                new byte[]{}))) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty text becomes one decoded fallback string; any other value passes through
     * unchanged.
     */
    private String valueOrUnknown(String value) {
        if (TextUtils.isEmpty(value)) {
            return StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{});
        }
        return value;
    }

    /**
     * Returns -1 when the telephony service cannot be obtained or queried; otherwise returns the
     * TelephonyManager phone type constant.
     */
    public int getPhoneType() {
        int res = -1;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    StringDecoder.ByteStringDecoder(
                            new byte[]{},
                            new byte[]{}));

            res = tm.getPhoneType();

        } catch (Exception e) {

        }

        return res;
    }

    /**
     * Returns null when the permission check on the argument fails or the current cell location is
     * not a GSM location. Otherwise returns a JSON object with four integer entries under decoded
     * keys. The telephony service comes from the stored context, not the argument.
     */
    @SuppressLint("MissingPermission")
    public JSONObject getCellInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(
                StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}));
        if (PermissionUtil.hasPermissions(context, new String[]{})) {
            GsmCellLocation location = tm.getCellLocation() instanceof GsmCellLocation ?
                    (GsmCellLocation) tm.getCellLocation() : null;
            if (location == null) {
                return null;
            }
            // The first three characters of the operator string are the country code and the rest
            // is the network code, so 31026 becomes mcc 310 and mnc 26. When the operator is null
            // or empty, all four values stay zero, including cid and lac.
            String operator = tm.getNetworkOperator();
            int mcc = 0, mnc = 0, lac = 0, cid = 0;
            if (operator != null && !operator.equals("")) {
                mcc = Integer.parseInt(operator.substring(0, 3));
                mnc = Integer.parseInt(operator.substring(3));
                cid = location.getCid();
                lac = location.getLac();
            }
            // A failure while adding entries is only logged, so the returned object can hold fewer
            // than four entries.
            try {
                jsonObject.put(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}), mcc);
                jsonObject.put(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}), mnc);
                jsonObject.put(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}), lac);
                jsonObject.put(StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}), cid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return jsonObject;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Only a non-empty result is cached. When the lookup finds nothing, the decoded fallback is
     * returned and the next call asks telephony again.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        String res = readDeviceId();
        if (TextUtils.isEmpty(res)) {
            res = StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{});
        } else {
            cachedDeviceId = res;
        }
        return res;
    }

    /**
     * Free bytes are available blocks times block size. With 4096-byte blocks and 1000 free blocks
     * that is 4096000. Both values are widened to long before multiplying, so large volumes do not
     * overflow int.
     */
    public long getInternalStorageAvailable() {
        final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * The context must be stored first, because getScreenSize and collectBuildInfo read it.
     * networkType gets one decoded label when the active type is Wi-Fi and another label for any
     * other value.
     */
    public void init(Application context) {
        this.context = context;

        if (NetworkUtils.getInstance().getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
            networkType = StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{});
        } else {
            networkType = StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{});
        }

        versionCode = getVersionCode(this.context);
        appVersionName = valueOrUnknown(getVersionName(this.context));
        cpuAbi = Build.CPU_ABI;
        cpuAbi = valueOrUnknown(cpuAbi);
        // The test runs after substitution, so an empty ABI is checked as the fallback string.
        cpuMatches = cpuAbi.contains(cpuArchMarker);
        screenSize = getScreenSize();
        screenSize = valueOrUnknown(screenSize);
        collectBuildInfo();
    }

    /**
     * Returns an empty string when the lookup throws; a null or empty name is then turned into the
     * fallback by valueOrUnknown in init.
     */
    public String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
        }

        return versionName;
    }

    /**
     * Reports only whether the sensor service could be obtained, not whether any particular sensor
     * is present.
     */
    public boolean hasSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(
                StringDecoder.ByteStringDecoder(
                        new byte[]{},
                        new byte[]{}));
        return sensorManager != null;
    }

    /**
     * Returns -1 when external storage is not mounted, so callers can tell that case apart from
     * zero free bytes.
     */
    public long getExternalStorageAvailable() {
        if (isExternalStorageMounted()) {
            final File file = Environment.getExternalStorageDirectory();

            final StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * Avoids repeating the manufacturer. With manufacturer ABC, model ABC 12 gives the capitalized
     * model alone, while model 12 gives ABC 12. The prefix check is case-sensitive.
     */
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * A null result, an empty result and any exception all end up as an empty string.
     */
    @SuppressLint("MissingPermission")
    public String getSubscriberId() {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    StringDecoder.ByteStringDecoder(
                            new byte[]{},
                            new byte[]{}));
            subscriberId = tm.getSubscriberId();
        } catch (Exception e) {
            subscriberId = "";
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            return subscriberId;
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string for null or empty input. If encoding with the decoded charset name
     * throws, it tries again with the single-argument overload, which uses the platform default
     * encoding.
     */
    public String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        try {
            return URLEncoder.encode(str, StringDecoder.ByteStringDecoder(
                    new byte[]{},
                    new byte[]{}));
        } catch (Exception e) {
            return URLEncoder.encode(str);
        }
    }

    /**
     * Ignores its argument and returns a fixed number.
     */
    public int getLibVersion(Context context) {
        int libVersionCode = 2019011510;
        return libVersionCode;
    }

}
