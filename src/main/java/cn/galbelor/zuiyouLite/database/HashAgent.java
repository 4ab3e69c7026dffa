/*
 * String key-value store kept in a "hash" table of the database returned by
 * DataBase.getDatabase(). update_data checks for the key with get_data, then updates the existing
 * row or inserts a new one. Passing a null value deletes the key instead. Every method does
 * nothing, returns false or returns null when the key or the database is null.
 */
package cn.galbelor.zuiyouLite.database;

import android.content.ContentValues;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

public class HashAgent {

    public static final String TABLE_NAME = "hash";
    /**
     * The key column has no unique constraint, so one row per key holds only because update_data
     * looks the key up before inserting.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "\"key\" text(64,0)," +
                    "\"value\" blob" +
                    ");";

    public static boolean update_data(String key, String data) {
        SQLiteDatabase database = DataBase.getDatabase();
        if (database == null || key == null) {
            return false;
        }
        // A null value means removal and still reports success.
        if (data == null) {
            delete_data(key);
            return true;
        }
        // A key counts as present only if its stored value is non-null. Because of that, the
        // update branch rewrites the value column of every row with this key.
        if (get_data(key) != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("value", data);
            database.update(TABLE_NAME, contentValues, "key=?", new String[]{key});
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", data);
            database.insert(TABLE_NAME, null, contentValues);
        }
        return true;
    }

    public static void delete_data(String key) {
        SQLiteDatabase database = DataBase.getDatabase();
        if (key == null || database == null) {
            return;
        }
        database.delete(TABLE_NAME, "key=?", new String[]{key});
    }

    public static String get_data(String key) {
        SQLiteDatabase database = DataBase.getDatabase();
        if (key == null || database == null) {
            return null;
        }
        Cursor cursor = database.rawQuery("select * from " + TABLE_NAME + " where key=?", new String[]{key});
        String data = null;
        // Only the first matching row is read. A missing key leaves data null.
        if (cursor.moveToFirst()) {
            data = cursor.getString(cursor.getColumnIndex("value"));
        }
        cursor.close();
        return data;
    }

}
