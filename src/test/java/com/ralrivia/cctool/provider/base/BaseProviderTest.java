package com.ralrivia.cctool.provider.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider's table operations, on a table named by the URI's first segment. NetProvider's own
 * database has a hidden name and schema, so a provider over a plain in-memory table is used.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseProviderTest {

    public static class RecordsProvider extends BaseProvider {
        @Override
        public UriMatcher createUriMatcher() {
            return new UriMatcher(UriMatcher.NO_MATCH);
        }

        @Override
        public String[] createTableNames() {
            return new String[]{"records"};
        }

        @Override
        public SQLiteOpenHelper createDbHelper() {
            return new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY, name TEXT UNIQUE, size INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    private static ContentValues record(String name, long size) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("size", size);
        return values;
    }

    @Test
    public void insertBulkInsertQueryUpdateDeleteOnTheNamedTable() {
        Robolectric.setupContentProvider(RecordsProvider.class, "test.records");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse("content://test.records/records");

        assertEquals(Uri.parse("content://test.records/records/1"), resolver.insert(table, record("a", 1)));
        ContentValues broken = record("c", 3);
        broken.put("missing", 1);
        assertEquals(2, resolver.bulkInsert(table, new ContentValues[]{record("a", 5), broken, record("b", 2)}));
        try (Cursor all = resolver.query(table, null, null, null, "name")) {
            assertEquals(2, all.getCount());
            all.moveToFirst();
            assertEquals(5, BaseProvider.getLongColumn(all, "size"));
        }
        assertEquals(1, resolver.update(table, record("b", 9), "name=?", new String[]{"b"}));
        assertEquals(1, resolver.delete(table, "name=?", new String[]{"a"}));
        try (Cursor left = resolver.query(table, null, null, null, null)) {
            left.moveToFirst();
            assertEquals("b", BaseProvider.getStringColumn(left, "name"));
            assertEquals(-1, BaseProvider.getIntColumn(left, "missing"));
        }
        assertEquals(4, shadowOf(resolver).getNotifiedUris().size());
        assertNull(resolver.getType(table));
    }
}
