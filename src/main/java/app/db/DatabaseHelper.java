/*
 * Opens the app's SQLite database through SQLiteOpenHelper, with a name from StringDecoder and
 * version DB_VERSION, and creates its schema by running the one SQL statement held in
 * DownloadConstants.selectionFormat.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.StringDecoder;
import app.download.manager.DownloadConstants;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DB_VERSION = 2022111417;

    public DatabaseHelper(Context context) {

        super(context, StringDecoder.decode(new byte[]{}, new byte[]{}), null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DownloadConstants.selectionFormat);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade reruns the same creation statement against the existing database, and nothing
        // is dropped before it.
        onCreate(db);
    }

}
