/*
 * Holds the shared constants for the download records store: twelve key strings, the content URI
 * of the records table and a preformatted selection string. Every value is a static final field
 * computed once when the class is first initialized, and each string comes from
 * StringDecoder.decode. All readers therefore share the same instances, and no decoding happens
 * per call.
 */
package app.download.manager;

import android.net.Uri;

import app.StringDecoder;

public class DownloadConstants {
    /**
     * Each key below is decoded from its own pair of byte arrays, which are passed to
     * StringDecoder.decode as given. The resulting text is fixed for the life of the process.
     */
    public static final String keyName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyId = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyPackage = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyFileName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyHash = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keySize = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyStatus = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyUrl = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String keyTitle = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String keyProgress = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyTime = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyExtra = StringDecoder.decode(new byte[]{},
            new byte[]{});
    // Content provider address of the download records table
    public static final Uri contentUri = new Uri.Builder()
            .scheme(StringDecoder.decode(new byte[]{},
                    new byte[]{}))
            .authority(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .path(StringDecoder.decode(new byte[]{},
                    new byte[]{})).build();
    /**
     * Built by passing a decoded template and thirteen decoded arguments to String.format, which
     * fills the template's specifiers in order. Surplus arguments are ignored, while a template
     * needing more than thirteen would throw MissingFormatArgumentException during class
     * initialization. No Locale is passed, so the default locale applies.
     */
    public static final String selectionFormat = String
            .format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
}
