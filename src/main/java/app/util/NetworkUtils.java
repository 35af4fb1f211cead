/*
 * Wraps Android connectivity, telephony, Wi-Fi and proxy queries behind static helpers and a
 * lazily built singleton. The singleton's constructor takes the application from
 * App.getAppInstance() and keeps its default SharedPreferences, ConnectivityManager and
 * TelephonyManager, which the instance methods reuse; the static methods instead take a Context or
 * read system state directly. refreshNetworkType chains isConnected and getActiveNetworkType, then
 * stores its result in preferences through saveNetworkType. getApnName reads APN rows from a
 * content provider whose URI and column names come by reflection through getStaticField.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralrivia.cctool.app.App;

import app.StringDecoder;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Codes returned by getNetworkStatus; STATUS_ENABLED shares the value 1 with STATUS_CONNECTED,
     * so the two cannot be told apart as ints.
     */
    public static final int STATUS_UNAVAILABLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_ENABLED = 1;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile NetworkUtils instance = null;

    private SharedPreferences preferences;
    private Application application;

    /**
     * Key under which saveNetworkType writes the value from refreshNetworkType, so listeners added
     * through registerPreferenceListener are notified of that write.
     */
    public static final String PREF_KEY_NETWORK_TYPE = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Reads the field with a null receiver, so it must be static and public; a private field
     * raises IllegalAccessException and an instance field raises NullPointerException, and every
     * lookup failure propagates to the caller.
     */
    public static Object getStaticField(final String clsName, final String field)
            throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException,
            ClassNotFoundException, InstantiationException {
        final Class<?> cls = Class.forName(clsName);
        final Field f = cls.getDeclaredField(field);
        return f.get(null);
    }

    /**
     * Returns true for the first interface that is up, has at least one bound address and whose
     * name equals one of two decoded names; any Throwable is printed and treated as false.
     */
    public static boolean isLocalInterfaceUp() {
        try {
            Enumeration<NetworkInterface> e;
            e = NetworkInterface.getNetworkInterfaces();
            // NetworkInterface.getNetworkInterfaces returns null when the machine has no
            // interfaces, hence this check.
            if (e == null) {
                return false;
            }
            for (NetworkInterface currElem : Collections.list(e)) {
                if (currElem.isUp() && currElem.getInterfaceAddresses().size() != 0
                        && (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(currElem.getName())
                        || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(currElem.getName()))) {
                    return true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static NetworkUtils getInstance() {
        if (instance == null) {
            synchronized (NetworkUtils.class) {
                if (instance == null) {
                    instance = new NetworkUtils();
                }
            }
        }
        return instance;
    }

    private ConnectivityManager connectivityManager = null;
    private TelephonyManager telephonyManager = null;

    /**
     * Needs App.getAppInstance() to already return the application; the preferences and both
     * managers are fetched once here and shared by every instance method.
     */
    private NetworkUtils() {
        application = App.getAppInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
        connectivityManager = (ConnectivityManager) application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        telephonyManager = (TelephonyManager) application.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Reflective read of a static Uri that getApnName queries as its APN table; reflection
     * failures propagate, and getApnName turns them into null.
     */
    public static Uri getApnUri()
            throws ClassNotFoundException, SecurityException, IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException, InstantiationException {
        return (Uri) getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Column name passed to getColumnIndex in getApnName when matching rows against the APN.
     */
    public static String getNameColumn()
            throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException,
            ClassNotFoundException, InstantiationException {
        return (String) getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Column whose value getApnName returns from both its matching and fallback queries.
     */
    public static String getIdColumn()
            throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException,
            ClassNotFoundException, InstantiationException {
        return (String) getStaticField(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Any exception while fetching the manager or its connection info, such as a null WifiManager,
     * yields 0.
     */
    public static int getWifiIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return wifiManager.getConnectionInfo().getIpAddress();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getNetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (cm == null) {

            return STATUS_UNAVAILABLE;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {

            return STATUS_UNAVAILABLE;
        }
        if (!activeNetworkInfo.isAvailable()) {

            return STATUS_UNAVAILABLE;
        }
        // Only the Wi-Fi state picks between 1 and 2, so an available mobile network with Wi-Fi
        // off returns STATUS_DISCONNECTED (2), while Wi-Fi that is still CONNECTING already counts
        // as STATUS_CONNECTED.
        NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = null;
        if (net != null) {
            state = net.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING)) {

                return STATUS_CONNECTED;
            }
        }
        return STATUS_DISCONNECTED;
    }

    // The APN comparisons have no effect on the result; this always returns -1.
    public int checkApnInfo() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            String apn = info.getExtraInfo();
            if (apn != null && !apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    && !apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    && !apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    && !apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    && !apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                apn.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return -1;
    }

    /**
     * The second check runs immediately with no delay, so it only sees a state change that happens
     * between the two queries.
     */
    public boolean isConnectedWithRetry() {
        boolean ret = isConnected();
        if (!ret) {


            					ret = isConnected();
        }
        return ret;
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Accepts a network that is still connecting, unlike isConnected, which requires
     * isConnected(); -1 means no such network.
     */
    public int getActiveNetworkType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            return info.getType();
        }
        return -1;
    }

    /**
     * From API 14 the proxy host and port come from system properties, and a missing port property
     * is replaced by a decoded default before parsing; older versions ask android.net.Proxy with
     * the context.
     */
    public boolean isProxyEnabled(Context context) {
        String proxyAddress = null;
        boolean enableProxy = false;
        int proxyPort = -1;
        boolean supportEnableProxy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (supportEnableProxy) {
            proxyAddress = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            String portStr = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (portStr == null) {
                portStr = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            // A non-numeric port string makes Integer.parseInt throw NumberFormatException, which
            // is not caught here.
            proxyPort = Integer.parseInt(portStr);
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // Example: a set host with port -1 gives false; an empty or null host gives false whatever
        // the port.
        enableProxy = !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
        return enableProxy;
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Tries to match the active network's extra info against APN row names first and otherwise
     * falls back to the first row of a second query.
     */
    public String getApnName() {
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        if (nwInfo != null) {

            try {
                String apnName = nwInfo.getExtraInfo();
                if (apnName != null) {
                    Uri apnUri = getApnUri();
                    // A null cursor makes moveToFirst throw NullPointerException, which the catch
                    // below turns into null.
                    try (final Cursor c = application.getContentResolver().query(apnUri, null, null, null, null)) {

                        if (c.moveToFirst()) {
                            do {
                                // A missing column gives index -1, and the following getString
                                // then throws, which also ends in null.
                                final int index_name = c.getColumnIndex(getNameColumn());
                                final int index_id = c.getColumnIndex(getIdColumn());
                                final String name = c.getString(index_name).toUpperCase();
                                final String cid = c.getString(index_id);

                                // Case-insensitive substring match: extra info "internet" matches
                                // a row named "My Internet" because both sides are upper-cased;
                                // the first matching row wins.
                                if (name.contains(apnName.toUpperCase())) {
                                    return cid;
                                }
                            } while (c.moveToNext());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in the first stage returns null at once, without trying the fallback
                // query.
                return null;
            }
        }

		// Reached when there is no active network, no extra info, or no matching row; only the
		// first row of this query is read.
		try (Cursor apnCursor = application.getContentResolver().query(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), null, null, null, null)) {
			if (apnCursor != null && apnCursor.moveToFirst()) {
				try {
					String apnNameId = apnCursor.getString(apnCursor.getColumnIndex(getIdColumn()));
					return apnNameId;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	public boolean isMobileConnected() {
		if (connectivityManager != null) {
			// Returns true on the first entry whose type name equals the decoded name and which is
			// fully connected.
			NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getTypeName().equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && infos[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

    public void saveNetworkType(int mobileType) {
        preferences.edit().putInt(PREF_KEY_NETWORK_TYPE, mobileType).apply();
    }

    public boolean hasMobileDataType() {

        // Without the permission named by the decoded string, returns false before
        // TelephonyManager is queried.
        if (ContextCompat.checkSelfPermission(App.getAppInstance(),
                StringDecoder.decode(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Only the listed EVDO, EHRPD, HSPA-family, UMTS and LTE types give true; every other
        // type, including ones not listed, falls to false.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            default:
                return false;
        }
    }

    // Stores 1 when connected and 0 otherwise.
    public int refreshNetworkType() {
        int mobileType = 1;
        if (isConnected()) {
            // Each getActiveNetworkType call queries ConnectivityManager anew; the
            // hasMobileDataType result is not assigned, so mobileType stays 1 for any connected
            // network.
            if (getActiveNetworkType() != ConnectivityManager.TYPE_WIFI
                    && getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                hasMobileDataType();
            }
        } else {
            mobileType = 0;
        }
        // apply() updates the in-memory preferences and notifies listeners at once, while the disk
        // write happens asynchronously.
        saveNetworkType(mobileType);
        return mobileType;
    }

    public String getExtraInfo() {
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        // Can still return null when the active network carries no extra info; the decoded
        // fallback is used only when no network is connected or connecting.
        if (nwInfo != null && nwInfo.isConnectedOrConnecting()) {
            return nwInfo.getExtraInfo();
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * A network that is still connecting counts as not connected here, unlike in
     * getActiveNetworkType and getExtraInfo.
     */
    public boolean isConnected() {
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        return nwInfo != null && nwInfo.isConnected();
    }

}
