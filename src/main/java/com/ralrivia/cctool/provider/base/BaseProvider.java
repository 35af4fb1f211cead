/*
 * Maps content URIs onto SQLite tables. The first path segment names the table and an optional
 * second segment holds a numeric row id. Subclasses supply the URI matcher, table names and open
 * helper. onCreate builds the matcher and table names, so getType relies on it having run. Each
 * data method creates the helper lazily on first use. Writes notify the content resolver of the
 * URI, and table queries register the returned cursor for change notifications.
 */
package com.ralrivia.cctool.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.StringDecoder;
import app.util.debug.DebugLog;

public abstract class BaseProvider extends ContentProvider{
	
	private static final String logTag = BaseProvider.class.getSimpleName();
	
    /**
     * getType turns match code k into tableNames[k / 2], so codes come in pairs per table: codes 4
     * and 5 both name tableNames[2].
     */
    public UriMatcher uriMatcher;
    public String[] tableNames;
    /**
     * Stays null until the first bulkInsert, delete, insert, query or update calls createDbHelper.
     */
    public SQLiteOpenHelper dbHelper;
	
	@Override
	public boolean onCreate() {
		tableNames = createTableNames();
		uriMatcher = createUriMatcher();
		return false;
	}
	
	/**
	 * Uses replace, so a row whose key conflicts with an existing row overwrites it. Only rows
	 * where replace does not return -1 are counted: with three values and one failing, the result
	 * is 2. Any exception returns 0, and the transaction ends without being marked successful.
	 */
	@Override
	public final int bulkInsert(Uri uri, ContentValues[] values) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			List<String> paths = new ArrayList<String>(uri.getPathSegments());
			// A URI with no path segments throws here, inside the try, so the call returns 0.
			String tableName = paths.remove(0);
			for (int i=0; i<values.length; i++) {
				if (db.replace(tableName, null, values[i]) != -1) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
		}
		// Reached only when the loop completed, so a failed batch sends no notification.
		if (getContext().getContentResolver() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	public abstract UriMatcher createUriMatcher();

	public abstract String[] createTableNames();

	/**
	 * Any exception, including a non-numeric row segment, is caught and yields -1 rather than a
	 * count.
	 */
	@Override
	public final int delete(Uri uri, String where, String[] whereArgs) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		try {
			SQLiteDatabase mDb = dbHelper.getWritableDatabase();
			String tableName = null;
			String rowNum = "";
			List<String> paths = new ArrayList<String>(uri.getPathSegments());
			tableName = paths.remove(0);
			if (!paths.isEmpty()) {
				// Parsing and reprinting normalises the id, so a segment "007" becomes "7". A
				// non-numeric segment throws NumberFormatException.
				rowNum = String.valueOf(Long.parseLong(paths.remove(0)));
			}
			// When a row id is present, it is combined with the caller's where clause if one is
			// given, and used alone otherwise.
			if (!TextUtils.isEmpty(rowNum)) {
				if (TextUtils.isEmpty(where)) {
					where = StringDecoder.decode(new byte[]{}, new byte[]{}) + rowNum;
				} else {
					where = StringDecoder.decode(new byte[]{}, new byte[]{}) + rowNum
							+ StringDecoder.decode(new byte[]{}, new byte[]{}) + where
							+ StringDecoder.decode(new byte[]{}, new byte[]{});
				}
			}
			DebugLog.logAll(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}), tableName);
			int count = mDb.delete(tableName, where, whereArgs);
			if (getContext().getContentResolver() != null) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public final String getType(Uri uri) {
		// An unmatched URI gives a negative code, so null is returned before tableNames is
		// indexed.
		int k = uriMatcher.match(uri);
		if (k < 0) {
			return null;
		}
		if (k % 2 == 0) {
			return StringDecoder.decode(new byte[]{}, new byte[]{}) + tableNames[k / 2];
		} else {
			return StringDecoder.decode(new byte[]{}, new byte[]{}) + tableNames[k / 2];
		}
	}

	@Override
	public final Uri insert(Uri uri, ContentValues initialValues) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<String> paths = new ArrayList<String>(uri.getPathSegments());
		String tableName = paths.remove(0);
		ContentValues values;
		if (initialValues != null) {
			// Copying keeps the caller's ContentValues unchanged. Null input becomes an empty set.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		long rowId = db.insert(tableName, StringDecoder.decode(new byte[]{}, new byte[]{}), values);
		// A negative row id means the insert failed, and it is reported as an SQLException naming
		// the URI.
		if (rowId < 0) {
			throw new SQLException(StringDecoder.decode(new byte[]{}, new byte[]{}) + uri);
		}
		// Row id 12 on a URI ending in /table gives /table/12. That id URI, not the original, is
		// the one notified.
		Uri lastUri = ContentUris.withAppendedId(uri, rowId);
		if (getContext().getContentResolver() != null) {
			getContext().getContentResolver().notifyChange(lastUri, null);
		}
		return lastUri;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		// A non-null cursor from queryByArgs is returned directly, without a table query or a
		// notification URI.
		if (selectionArgs != null && selectionArgs.length > 0) {
			Cursor cursor = queryByArgs(selectionArgs);
			if (cursor != null) {
				return cursor;
			}
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase mDb = dbHelper.getWritableDatabase();
		String tableName = "";
		String rowNum = "";
		List<String> paths = new ArrayList<String>(uri.getPathSegments());
		tableName = paths.remove(0);
		if (!paths.isEmpty()) {
			// This step is not guarded, so a non-numeric row segment throws NumberFormatException
			// to the caller.
			rowNum = String.valueOf(Long.parseLong(paths.remove(0)));
		}

		// appendWhere conditions are combined by the builder with the caller's selection, so an id
		// restricts the selection further.
		if (!TextUtils.isEmpty(rowNum)) {
			qb.appendWhere(StringDecoder.decode(new byte[]{}, new byte[]{}));
			qb.appendWhere(rowNum);
		}
		qb.setTables(tableName);
		Cursor cursor = qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);
		if (cursor != null && getContext().getContentResolver() != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String where, String[] args) {
		if (dbHelper == null) {
			dbHelper = createDbHelper();
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase mDb = dbHelper.getWritableDatabase();
		String tableName = "";
		String rowNum = "";
		List<String> paths = new ArrayList<String>(uri.getPathSegments());
		tableName = paths.remove(0);
		if (!paths.isEmpty()) {
			rowNum = String.valueOf(Long.parseLong(paths.remove(0)));
		}

		// With a row id, the caller's where clause and args are discarded entirely, so only the id
		// condition applies.
		if (!TextUtils.isEmpty(rowNum)) {
			where = StringDecoder.decode(new byte[]{}, new byte[]{}) + rowNum;
			args = null;
		}

		int count = mDb.update(tableName, values, where, args);
		if (getContext().getContentResolver() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
	
	// Subclasses may answer a query from its selection arguments alone; null falls back to the table query.
	public Cursor queryByArgs(String[] args) {
		return null;
	}

	public abstract SQLiteOpenHelper createDbHelper();

    /**
     * A missing column or any read error is caught and yields -1, which cannot be told apart from
     * a stored -1.
     */
    public static final int getIntColumn(Cursor cursor, String colName) {
        int value = -1;
        try {
            value = cursor.getInt(cursor.getColumnIndex(colName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same fallback as getIntColumn, but the exception is swallowed without logging.
     */
    public static final long getLongColumn(Cursor cursor, String colName) {
        long value = -1;
        try {
            value = cursor.getLong(cursor.getColumnIndex(colName));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns null both for a stored SQL NULL and for a missing column or read error.
     */
    public static final String getStringColumn(Cursor cursor, String colName) {
        String value = null;
        try {
            value = cursor.getString(cursor.getColumnIndex(colName));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Accepts null, so callers can close in a finally block even when a query returned no cursor.
     */
    public static final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
