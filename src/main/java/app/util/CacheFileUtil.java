/*
 * Builds paths for cache files inside a subdirectory of the app's cache directory, creating that
 * subdirectory when it is missing. getCacheFile asks getCacheRoot for the directory, which goes
 * through ensureDirectory on each call, then joins name, a decoded separator, version and the
 * decoded suffix into one file name. sanitizeName rewrites a fixed series of decoded substrings,
 * then spaces, into decoded replacements.
 */
package app.util;

import android.content.Context;

import com.ralrivia.cctool.app.App;

import java.io.File;

import static app.StringDecoder.decode;

//缓存文件夹
public class CacheFileUtil {
    /**
     * Appended to each file name built by getCacheFile.
     */
    public final static String file_suffix = decode(new byte[]{}, new byte[]{});

    public static String getCacheRoot() {
        return ensureDirectory(App.getAppInstance(), decode(new byte[]{}, new byte[]{})).getAbsolutePath();
    }

    /**
     * Only builds the path; the file itself is not created here, though the parent directory is
     * checked on every call.
     */
    public static File getCacheFile(String name, String version) {
        String root = getCacheRoot();
        String cacheFileName = name + decode(new byte[]{}, new byte[]{}) + version;
        return new File(root, cacheFileName + file_suffix);
    }

    /**
     * If a plain file sits where the directory should be, it is deleted and a directory made in
     * its place, so callers get a path meant to be a directory.
     */
    private static File ensureDirectory(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Each replace runs on the result of the previous one, so order matters; spaces go last, and a
     * null text throws NullPointerException.
     */
    public static String sanitizeName(String text) {
        return text.replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{})).replace(" ", decode(new byte[]{}, new byte[]{}));
    }
}
