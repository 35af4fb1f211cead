package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import app.StringDecoder;

public class FileUtils {


    public static boolean saveBitmap(String filename, Bitmap bitmap) {
        BufferedOutputStream outbuff = null;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(filename);
            outbuff = new BufferedOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outbuff);
            outbuff.flush();
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(outbuff);
            closeQuietly(out);
        }
        return true;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean copyStream(InputStream is, OutputStream os) {
        return copyStream(is, os, null);
    }


    public static boolean copyFile(File fromFile, File toFile) {
        return copyFile(fromFile, toFile, null);
    }

    public static boolean copyFile(File fromFile, File toFile, byte[] buffer) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(fromFile);
            return copyStream(in, new FileOutputStream(toFile), buffer);
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(in);
            return false;
        }
    }

    public static boolean copyFileChannel(File fromFile, File toFile) {
        FileInputStream fromStream = null;
        FileOutputStream toStream = null;
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromStream = new FileInputStream(fromFile);
            toStream = new FileOutputStream(toFile);
            fromChannel = fromStream.getChannel();
            toChannel = toStream.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fromStream);
            closeQuietly(fromChannel);
            closeQuietly(toStream);
            closeQuietly(toChannel);
        }
        return false;
    }

    public static boolean copyStream(InputStream is, OutputStream os, byte[] buffer) {
        return copyStream(is, os, buffer, true);
    }

    public static boolean copyStream(InputStream is, OutputStream os, byte[] buffer, boolean closeInputStream) {
        return copyStream(is, os, buffer, closeInputStream, true);
    }

    public static boolean copyStream(InputStream is, OutputStream os, byte[] buffer,
                                     boolean closeInputStream, boolean closeOutputStream) {
        try {
            if (buffer == null) {
                buffer = new byte[1024 * 4];
            }

            int read;
            // Transfer bytes from in to out
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
                os.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (closeInputStream) {
                closeQuietly(is);
            }
            if (closeOutputStream) {
                closeQuietly(os);
            }
        }
    }

    public static void deleteRecursive(final File target) {
        if (!target.exists()) {
            return;
        }
        if (target.isDirectory()) {
            final File[] files = target.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
        }
        target.delete();
    }


    public static File createFile(String dir, String name) {
        File filedir = new File(dir);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        File file = new File(dir, name);
        try {
            if (!file.exists()) {
                file.createNewFile();

            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        }
    }

    public static String formatFileSize(long fileLen) {
        if (fileLen > 100 * 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) fileLen * 1 / (1024 * 1024));
        }
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) fileLen * 1 / (1024));
    }

    public static String formatSize(long size) {
        if (size >= (1024 * 1024 * 1024)) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) size * 1.0F / (1024L * 1024L * 1024L));
        }
        if (size > 100 * 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) size * 1.0F / (1024L * 1024L));
        }
        if (size >= 1024) {
            return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), (float) size * 1.0F / (1024L));
        }
        return String.valueOf(size);
    }

    public static final String cacheDirName = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Gets a file path for the given Uri without using the document provider APIs.
     *
     * @param context Context for performing query
     * @param uri     Uri pointing to file that needs to be queried
     * @return file path, or null if it could not be resolved
     */
    public static String getPathFromLegacyUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String filePath = null;
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(scheme)) {
            filePath = uri.getPath();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Checks the current external storage state.
     *
     * @return True if the external storage state matches the expected state.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(state);
    }

    /**
     * Returns a FileProvider Uri on API 24 and above, a plain file Uri otherwise.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}), file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority matches the external storage document authority.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * Get a file path from a Uri. This will get the path for Storage Access
     * Framework Documents, as well as the data column for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    public static String getPathFromDocumentUri(final Context context, final Uri uri) {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String  type   = split[0];
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecoder.decode(new byte[]{}, new byte[]{}) + split[1];
                }
            }
            else if (isDownloadsDocument(uri)) {
                String       id             = DocumentsContract.getDocumentId(uri);
                final String downloadUriStr = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (id.startsWith(downloadUriStr)) {
                    return id.replaceFirst(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                }
                final String[] contentUriPrefixesToTry = new String[]{};
                for (int i = 0; i < 3; i++) {
                    try {
                        final Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefixesToTry[i]), Long.valueOf(id));
                        String path = getDataColumn(context, contentUri, null, null);
                        if (path != null) {
                            return path;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // path could not be retrieved using ContentResolver, therefore copy file to accessible cache using streams
                return copyUriToCache(context, uri);
            }
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String  type   = split[0];
                Uri           contentUri;
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                final String selection     = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String selectionArgs = split[1];
                final String path          = getDataColumn(context, contentUri, selection, new String[]{selectionArgs});
                return TextUtils.isEmpty(path) ? copyUriToCache(context, uri) : path;
            }
        }
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            String path = getDataColumn(context, uri, null, null);
            return TextUtils.isEmpty(path) ? copyUriToCache(context, uri) : path;
        }
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static String getFileName(Context context, Uri uri) {
        String fileName;

        if (context.getContentResolver().getType(uri) == null) {
            fileName = getFileNameFromPath(uri.toString());
        } else {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}));
                fileName = cursor.moveToFirst() && nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                cursor.close();
            } else {
                fileName = null;
            }
        }

        return fileName;
    }

    private static void copyStreamToFile(Context context, Uri source, String outputPath) {
        InputStream        is  = null;
        BufferedOutputStream bos = null;
        try {
            is = context.getContentResolver().openInputStream(source);
            bos = new BufferedOutputStream(new FileOutputStream(outputPath, false));
            byte[] buf = new byte[1024];
            int read;
            while ((read = is.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get a file path from a Uri.
     *
     * @param context Context to use for resolving Uris.
     * @param uri     The Uri to query.
     */
    public static String getFilePath(Context context, Uri uri) {
        String filePath = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filePath = getPathFromDocumentUri(context, uri);
            } else {
                filePath = getPathFromLegacyUri(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (filePath != null) ? filePath : "";
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority matches the media document authority.
     */
    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority matches the downloads document authority.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * Get the cache dir, if it didn't exist, create it.
     */
    public static File getCacheDirectory(Context context) {
        File file = new File(context.getCacheDir(), cacheDirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the data column, which is typically a file path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor     cursor = null;
        final String column = StringDecoder.decode(new byte[]{}, new byte[]{});
        final String[] projection = {};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * @param url 链接地址
     * @return 获取链接地址后面文件名后缀
     */
    public static String getFileExtension(String url) {
        if (!TextUtils.isEmpty(url)) {

            int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            int filenamePos = url.lastIndexOf('/');
            String filename = 0 <= filenamePos ? url.substring(filenamePos + 1) : url;

            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1).toLowerCase();
                }
            }
        }
        return "";
    }

    private static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        int separator = path.lastIndexOf('/');
        return (separator > -1) ? path.substring(separator + 1) : path;
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return true 删除成功 false 文件不存在或删除失败
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.delete();
    }


    /**
     * Copies the content behind the Uri into a uniquely named file in the cache directory.
     *
     * @return path of the copy, or null if no file could be created
     */
    private static String copyUriToCache(Context context, Uri uri) {
        String fileName = getFileName(context, uri);
        File   cacheDir = getCacheDirectory(context);
        File   file     = createUniqueFile(fileName, cacheDir);
        if (file != null) {
            String path = file.getAbsolutePath();
            copyStreamToFile(context, uri, path);
            return path;
        } else {
            return null;
        }
    }

    /**
     * @param fileName file name.
     * @param cacheDir the folder to check.
     * @return Create unique file in specified {@link File folder}
     */
    public static File createUniqueFile(String fileName, File cacheDir) {
        if (fileName == null) {
            return null;
        }
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            // Append an increasing counter until the name is free
            String fileNameWithoutExt = fileName;
            String ext                = "";
            int    dotPos             = fileName.lastIndexOf('.');
            if (dotPos > 0) {
                fileNameWithoutExt = fileName.substring(0, dotPos);
                ext = fileName.substring(dotPos);
            }
            int index = 0;
            while (file.exists()) {
                index++;
                String           newName = fileNameWithoutExt + '(' + index + ')' + ext;
                file = new File(cacheDir, newName);
            }
        }
        try {
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
