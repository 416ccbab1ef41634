package com.jalnerix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved records, each a name with two values: a Wi-Fi network with its password and security,
 * or the signed-in account with its tokens. Saving a name again replaces its values.
 */
public class WifiRecordStore extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    public WifiRecordStore(Context context) {
        super(context, "records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (name TEXT PRIMARY KEY, first TEXT, second TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    @Override
    public synchronized void close() {
        database = null;
        super.close();
    }

    public void saveCredentials(String name, String first, String second) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("first", first);
        values.put("second", second);
        database.insertWithOnConflict("records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every record's name and first value, in the order they were saved. */
    public Map<String, String> loadCredentials() {
        Map<String, String> records = new LinkedHashMap<String, String>();
        try (Cursor cursor = database.query("records", new String[]{"name", "first"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                records.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return records;
    }
}
