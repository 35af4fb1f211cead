/*
 * Builds a JSON description of the app and device and attaches it to outgoing requests for three
 * HTTP stacks: an OkHttp Request.Builder, a plain header map and an HttpURLConnection. Each
 * attaching method calls buildInfoJson, encrypts the text with CipherUtil and sets the result
 * under one header, then sets a second fixed header. If anything in that try block throws, the
 * unencrypted JSON is set under a header instead. The three methods differ only in how the
 * name-value pairs are stored.
 */
package app.net.request;

import android.content.Context;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Request;

import app.StringDecoder;
import app.util.CipherUtil;
import app.util.DeviceInfo;

import org.json.JSONObject;

/**
 * Header Helper
 */
public class HttpHeaders {

    /**
     * OkHttp's addHeader appends rather than replaces, so calling this twice on one builder yields
     * duplicate header entries.
     */
    public static void addHeaders(Context context, Request.Builder builder) {
        String param = buildInfoJson(context);
        String encryptParam;
        try {
            encryptParam = CipherUtil.encryptDefaultUpper(param);
            builder.addHeader(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    encryptParam);
            builder.addHeader(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            builder.addHeader(StringDecoder.decode(new byte[]{},
                    new byte[]{}), param);
            e.printStackTrace();
        }
    }

    /**
     * Writes into the given map with put, so a key already present is overwritten rather than
     * duplicated as addHeaders would do.
     */
    public static void putHeaders(Context context, HashMap<String, String> headers) {
        String param = buildInfoJson(context);
        String encryptParam;
        try {
            encryptParam = CipherUtil.encryptDefaultUpper(param);
            headers.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    encryptParam);
            headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            headers.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), param);
            e.printStackTrace();
        }
    }

    /**
     * Makes thirteen puts: the version code, a constant true and the phone type go in as they are,
     * and every other value is URL-encoded through DeviceInfo first. If urlEncode or a put throws,
     * the catch stops further filling. The returned text then holds only the fields added before
     * the failure, or "{}" if the first put failed.
     */
    public static String buildInfoJson(Context context) {
        DeviceInfo d = DeviceInfo.getInstance();
        JSONObject object = new JSONObject();
        try {
            String appVersion = d.urlEncode(d.appVersionName);
            object.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    appVersion);
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    d.urlEncode(d.cpuAbi));
            object.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    d.urlEncode(context.getPackageName()));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    d.urlEncode(d.model));
            object.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    d.versionCode);
            object.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    d.urlEncode(d.osVersion));
            object.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    d.urlEncode(Build.MANUFACTURER));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    d.urlEncode(Build.PRODUCT));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    d.urlEncode(Locale.getDefault().getLanguage()));
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    true);
            object.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    d.getPhoneType());
            object.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    d.urlEncode(d.screenSize));
            object.put(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    d.urlEncode(d.getDeviceModel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Must run before the connection is connected, because setRequestProperty throws
     * IllegalStateException afterwards. It replaces any existing value under the same key.
     */
    public static void setRequestHeaders(Context context, HttpURLConnection urlConnection) {
        String param = buildInfoJson(context);
        String encryptParam;
        try {
            encryptParam = CipherUtil.encryptDefaultUpper(param);
            urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    encryptParam);
            urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // Fallback sends the unencrypted info JSON when encryption or either property call
            // above fails.
            urlConnection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), param);
            e.printStackTrace();
        }
    }
}
