/*
 * Maps between Storage Access Framework tree and document URIs and plain paths under external
 * storage, and requests and checks persisted tree grants. A lazily created singleton keeps a
 * HashMap of tree DocumentFiles keyed by tree URI string, filled on first lookup by
 * getDataTreeDocumentFile and getSecondaryDocumentFile. Static helpers turn a document URI into a
 * path by cutting or replacing a fixed URI prefix (deepTreeUriString or primaryTreeUriString) and
 * URL-decoding the rest. pathToUri goes the other way by removing rootPath and building a
 * single-segment document URI.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import com.ralrivia.cctool.app.App;

import app.StringDecoder;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class SdcardDocumentHelper {

    private final static String TAG = SdcardDocumentHelper.class.getSimpleName();

    /**
     * Authority used by pathToUri when building document URIs.
     */
    public static final String authority = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String contentScheme = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Not final, so it can be reassigned; uriToPath, deepUriToPath and pathToUri read its current
     * value, but formattedRootPath keeps the value from class initialisation.
     */
    public static String rootPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Its string form is the prefix that uriToPath replaces with rootPath.
     */
    public static final Uri primaryTreeUri = new Uri.Builder().scheme(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .authority(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .build();
    public static final String primaryTreeUriString = primaryTreeUri.toString();

    /**
     * Used both as the picker's starting location in requestSecondaryAccess and as the cache key
     * for the secondary tree.
     */
    public static final Uri secondaryTreeUri = new Uri.Builder().scheme(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .authority(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .build();
    public static final String secondaryTreeUriString = secondaryTreeUri.toString();

    public static final Uri dataTreeUri = new Uri.Builder().scheme(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .authority(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .build();

    public static final String dataTreeUriString = dataTreeUri.toString();


    /**
     * The length of deepTreeUriString is the number of characters cut from the front of document
     * URIs by existsInStorage, getDocumentPath and getFileAbsolutePath; a shorter URI makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static final Uri deepTreeUri = new Uri.Builder().scheme(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .authority(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
            .build();

    public static final String deepTreeUriString = deepTreeUri.toString();
    /**
     * Formatted once at class load, so later changes to rootPath do not reach it.
     */
    public static final String formattedRootPath = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), rootPath, StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * Plain unsynchronized map; this class never removes entries, and a null from fromTreeUri is
     * stored but reads back as a miss, so the next call retries.
     */
    public HashMap<String, DocumentFile> documentFileCache = new HashMap<>();

    /**
     * Volatile so a thread that skips the lock in getInstance still sees a fully constructed
     * object.
     */
    private static volatile SdcardDocumentHelper instance = null;


    private SdcardDocumentHelper() {
    }

    /**
     * The AutoCloseOutputStream closes the descriptor when the stream is closed, so the caller
     * must close it; failures from openFileDescriptor propagate.
     */
    public static OutputStream openOutputStream(DocumentFile file) throws Exception {
        ParcelFileDescriptor pfd = App.getAppInstance().getContentResolver().
                openFileDescriptor(file.getUri(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
    }

    public static final SdcardDocumentHelper getInstance() {
        if (instance == null) {
            synchronized (SdcardDocumentHelper.class) {
                // Second check inside the lock stops two threads that both passed the outer check
                // from creating separate instances.
                if (instance == null) {
                    instance = new SdcardDocumentHelper();
                }
            }
        }
        return instance;
    }

    public void cacheDocumentFile(String key, DocumentFile documentFile) {
        documentFileCache.put(key, documentFile);
    }

    public DocumentFile getCachedDocumentFile(String key) {
        return documentFileCache.get(key);
    }

    public DocumentFile getDataTreeDocumentFile() {
        String key = dataTreeUriString;
        // Reads through getInstance(), which is the same map as this object's because only the
        // singleton exists.
        DocumentFile documentFile = getInstance().getCachedDocumentFile(key);
        if (documentFile == null) {
            documentFile = DocumentFile.fromTreeUri(App.getAppInstance(), dataTreeUri);
            cacheDocumentFile(key, documentFile);
        }
        return documentFile;
    }

    public DocumentFile getSecondaryDocumentFile() {
        String key = secondaryTreeUriString;
        DocumentFile documentFile = getInstance().getCachedDocumentFile(key);
        if (documentFile == null) {
            documentFile = DocumentFile.fromTreeUri(App.getAppInstance(), secondaryTreeUri);
            cacheDocumentFile(key, documentFile);
        }
        return documentFile;
    }

    public static boolean existsInStorage(DocumentFile file) {
        // Existence is checked with java.io.File on the decoded path, not through the document
        // provider; for example a remainder of "a%2Fb.txt" becomes "a/b.txt" under the external
        // storage directory.
        String path = URLDecoder.decode(file.getUri().toString().substring(deepTreeUriString.length()));
        File target = new File(android.os.Environment.getExternalStorageDirectory(), path);
        return target.exists();
    }

    public static void requestTreeAccess(Activity activity, int requestCode, Uri initialUri) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Asks for read and write access that can be persisted and that covers every document
        // under the chosen tree.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // The initial location extra is only honoured from Android O on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), initialUri);
        }
        // Grants are not persisted here; the result arrives in the activity's onActivityResult
        // under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getDocumentPath(DocumentFile documentFile) {
        return URLDecoder.decode(documentFile.getUri().toString().substring(deepTreeUriString.length()));
    }

    public static void requestSecondaryAccess(Activity activity, int requestCode) {
        requestTreeAccess(activity, requestCode, secondaryTreeUri);
    }

    public static boolean hasPersistedPermission(Context context, String uriStr) {
        boolean hasPermission = false;
        List<UriPermission> persistedPermissions = context.getContentResolver().getPersistedUriPermissions();
        for (UriPermission permission : persistedPermissions) {
            // Only read grants count, and only on an exact string match, so a grant on a parent
            // tree or a differently encoded URI gives false; an empty list gives false.
            if (permission.isReadPermission() && permission.getUri().toString().equals(uriStr)) {
                hasPermission = true;
                break;
            }
        }
        return hasPermission;
    }

    public static String uriToPath(Uri uri) {
        // replace swaps every occurrence, not just a leading one; a URI without the prefix comes
        // back only URL-decoded.
        return URLDecoder.decode(uri.toString().replace(primaryTreeUriString, rootPath));
    }

    public static String deepUriToPath(Uri uri) {
        return URLDecoder.decode(uri.toString().replace(deepTreeUriString, rootPath));
    }

    public static String getFileAbsolutePath(DocumentFile file) {
        // Same prefix cut and decoding as existsInStorage, returning the absolute path instead of
        // checking existence.
        String path = URLDecoder.decode(file.getUri().toString().substring(deepTreeUriString.length()));
        File target = new File(android.os.Environment.getExternalStorageDirectory(), path);
        return target.getAbsolutePath();
    }

    public static Uri fileToUri(File file) {
        return pathToUri(file.getAbsolutePath());
    }

    public static String getFileName(Uri uri) {
        String uriText = URLDecoder.decode(uri.toString());
        // If the separator is absent, lastIndexOf gives -1 and the +1 makes the whole decoded
        // string the name.
        return uriText.substring(uriText.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1);
    }

    // Builds a document URI for a path relative to the storage root
    public static Uri pathToUri(String path) {
        // Every occurrence of rootPath is removed, then at most one leading separator character.
        String relativePath = path.replace(rootPath, "");
        if (relativePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            relativePath = relativePath.substring(1);
        }

        // appendPath encodes its argument, so separators in the relative path end up encoded
        // inside one final segment.
        Uri.Builder builder = new Uri.Builder()
                .scheme(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .authority(authority)
                .appendPath(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .appendPath(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), URLDecoder.decode(relativePath)));
        return builder.build();
    }
}
