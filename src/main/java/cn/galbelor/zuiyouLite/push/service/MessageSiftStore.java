/*
 * Keeps a SQLite table, msg_sift, of push message ids so repeated deliveries can be recognised.
 * Lookups by id say whether a message was seen, and a query over type-2 rows gives the newest
 * creation time. Saves update an existing row or insert a time-stamped new one, and trimming caps
 * the table's size. Every method uses the shared database from DataBase.getDatabase() and closes
 * any cursor it opens.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.arch.persistence.db.SupportSQLiteQueryBuilder;
import android.content.ContentValues;
import android.text.TextUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galbelor.zuiyouLite.database.DataBase;

final class MessageSiftStore {

    // Types other than 1 are always treated as filtered.
    static boolean shouldFilter(int type, String msgId) {
        // The || short-circuits, so the table is only queried when type is 1.
        return type != 1 || isMessageRecorded(msgId);
    }

    /**
     * Any matching row counts as recorded. The id is bound as a query argument, and a null id is
     * bound as the text "null" by String.valueOf.
     */
    public static boolean isMessageRecorded(String msgId) {
        SQLiteDatabase database = DataBase.getDatabase();
        String query = SupportSQLiteQueryBuilder.builder("msg_sift")
                .columns(new String[]{"msg_id", "create_time"})
                .selection("msg_id=?", null)
                .create().getSql();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(msgId)});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns create_time of the newest row whose msg_type is 2, or 0 when there is none. Column 1
     * is create_time because the selected columns are msg_id then create_time.
     */
    static long getLatestCreateTime() {
        SQLiteDatabase database = DataBase.getDatabase();
        String query = SupportSQLiteQueryBuilder.builder("msg_sift").
                columns(new String[]{"msg_id", "create_time"}).
                selection("msg_type=2", null).
                orderBy("create_time desc").limit("1").create().getSql();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(1);
            }
            return 0;
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * From 500 rows up, deletes all but the 250 rows with the newest create_time; for example, 620
     * rows fall to 250.
     */
    public static void trimOldRecords() {
        SQLiteDatabase database = DataBase.getDatabase();

        Cursor cursor = database.rawQuery("select rowid,count(msg_id) from msg_sift", null);
        try {
            if (cursor.moveToFirst() && cursor.getInt(1) >= 500) {
                String truncateSql = "delete from msg_sift where rowid not in (select rowid from msg_sift order by create_time desc limit 250);";
                database.execSQL(truncateSql);
            }
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // Counts again after the first pass before checking the 1000-row threshold, which keeps
        // the newest 500.
        cursor = database.rawQuery("select rowid,count(msg_id) from msg_sift", null);
        try {
            if (cursor.moveToFirst() && cursor.getInt(1) >= 1000) {
                String truncateSql = "delete from msg_sift where rowid not in (select rowid from msg_sift order by create_time desc limit 500);";
                database.execSQL(truncateSql);
            }
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Null or empty ids are skipped. Updating first keeps create_time from the first save: a
     * repeated id only changes msg_type, and a new row with the current time is inserted only when
     * no row matched.
     */
    static void saveMessage(String msgId, int messageType) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        SQLiteDatabase database = DataBase.getDatabase();
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("msg_type", messageType);

        // 4: ignore on conflict
        int updatedCount = database.updateWithOnConflict("msg_sift", values, "msg_id=?", new String[]{msgId}, 4);
        if (updatedCount < 1) {
            values.put("create_time", System.currentTimeMillis());
            database.insert("msg_sift", null, values);
        }
    }
}
