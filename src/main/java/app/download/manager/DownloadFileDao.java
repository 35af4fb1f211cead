/*
 * Reads, inserts and deletes download records through the app's ContentResolver at
 * DownloadConstants.contentUri, converting rows to and from VSDownloadFileBean. loadAll and
 * loadByPackage both run a query and hand each row to readBean, which fills the bean's fields and
 * then derives its cache file from the stored package name and status. Every public method catches
 * any Exception and only prints its stack trace. A failing provider therefore gives callers no
 * error beyond an unchanged map, a default bean, or an insert or delete that did not happen.
 */
package app.download.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;
import com.ralrivia.cctool.provider.base.BaseProvider;

import app.StringDecoder;
import app.util.CacheFileUtil;

import java.util.concurrent.ConcurrentMap;

public class DownloadFileDao {

    private static final String EMPTY = "";

    /**
     * Adds one bean per row to fileMap, keyed by packageName, without clearing the map first, so
     * entries absent from the table are kept. When two rows share a package name, the later one in
     * the query's sort order replaces the earlier. An empty result makes moveToFirst fail and
     * isAfterLast true, so the loop body never runs.
     */
    public static void loadAll(ConcurrentMap<String, VSDownloadFileBean> fileMap) {
        try {
            Uri uri = DownloadConstants.contentUri;
            String order = StringDecoder.decode(new byte[]{}, new byte[]{});
            Cursor cursor = App.getAppInstance().getContentResolver().query(uri, null, null, null, order);

            // The query may return null, in which case the map is left as it was.
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    VSDownloadFileBean fileBean = new VSDownloadFileBean();
                    readBean(cursor, fileBean);
                    fileMap.put(fileBean.packageName, fileBean);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a bean, never null. It starts with status 0 and the cache file for status
     * "0", and stays that way when no row matches or the query fails. When rows match, only the
     * first in the query's sort order is read, and readBean replaces every preset field, including
     * packageName, which it takes from the stored column.
     */
    public static VSDownloadFileBean loadByPackage(String uniquePackageName) {
        VSDownloadFileBean item = new VSDownloadFileBean();
        item.status = 0;
        item.packageName = uniquePackageName;
        item.file = CacheFileUtil.getCacheFile(uniquePackageName, String.valueOf(0));
        try {
            Uri uri = DownloadConstants.contentUri;
            String selection = String.format(StringDecoder.decode(new byte[]{},
                    new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The package name is bound as a selection argument rather than formatted into the
            // selection string.
            String[] selectionArgs = new String[]{uniquePackageName};
            String order = StringDecoder.decode(new byte[]{}, new byte[]{});
            Cursor cursor = App.getAppInstance().getContentResolver().query(uri, null, selection, selectionArgs, order);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    readBean(cursor, item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    // Copies the current cursor row into the bean
    private static void readBean(Cursor cursor, VSDownloadFileBean item) {
        item.url = BaseProvider.getStringColumn(cursor,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        item.size = BaseProvider.getLongColumn(cursor,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        item.status = BaseProvider.getIntColumn(cursor,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        item.name = BaseProvider.getStringColumn(cursor,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        item.fileMd5 = BaseProvider.getStringColumn(cursor,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}));
        item.iconUrl = BaseProvider.getStringColumn(cursor,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        item.version = BaseProvider.getStringColumn(cursor,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        item.packageName = BaseProvider.getStringColumn(cursor,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        item.extraJson = BaseProvider.getStringColumn(cursor,
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Recomputed after status is read, so the cache file follows the stored status. A row with
        // status 2 gets getCacheFile(packageName, "2") instead of the "0" variant that
        // loadByPackage presets.
        item.file = CacheFileUtil.getCacheFile(item.packageName, String.valueOf(item.status));
    }


    /**
     * Removes the rows that match the selection, with the package name bound as its single
     * argument. Any failure is printed and otherwise ignored.
     */
    public static void deleteByPackage(String uniquePackageName) {
        try {
            App.getAppInstance().getContentResolver().delete(DownloadConstants.contentUri,
                    StringDecoder.decode(new byte[]{}, new byte[]{}), new String[]{uniquePackageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes one row from the bean's fields by calling bulkInsert with a one-element array.
     * Nothing is returned, so the caller cannot tell whether the row was stored.
     */
    public static void insert(VSDownloadFileBean fileBean) {
        try {
            Uri uri = DownloadConstants.contentUri;
            ContentValues value = new ContentValues();
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.url);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.size);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.status);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.name);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.fileMd5);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    fileBean.iconUrl);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    fileBean.version);
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.packageName);
            // The timestamp is taken at insert time, not from the bean, so it records when the row
            // was written.
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
            // The extra column takes getExtraJson() rather than the extraJson field that readBean
            // fills.
            value.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    fileBean.getExtraJson());

            App.getAppInstance().getContentResolver().bulkInsert(uri, new ContentValues[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
