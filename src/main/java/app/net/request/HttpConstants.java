/*
 * Integer result codes that BaseRequest compares against server responses, plus a set of string
 * keys that are decoded once when the class loads.
 */
package app.net.request;

import app.StringDecoder;

/**
 * HTTP constants.
 */
public class HttpConstants {

    /**
     * Integer codes used for server responses.
     */
    public static final class IntCodes {
        /**
         * BaseRequest.isSuccess treats both CODE_OK and CODE_OK_ALT as success, while CODE_RELOGIN
         * additionally triggers a download reset and a tracked event.
         */
        public static final int CODE_OK = 0;
        public static final int CODE_OK_ALT = 999;
        public static final int CODE_RELOGIN = 1010;
        /**
         * Code that BaseRequest assigns when a reply cannot be parsed.
         */
        public static final int CODE_ERROR = -2;
        public static final int CODE_UNKNOWN = -1;
    }

    /**
     * String keys.
     */
    public static final class StringKeys {
        public static final String KEY_PRIMARY = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String KEY_SECONDARY = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String KEY_TERTIARY = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String KEY_QUATERNARY = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
