/*
 * Singleton access to the upload table of the app database, keyed by file MD5. queryByMd5 reads
 * one matching row into an UploadRecord, and save updates the row with the record's MD5 or inserts
 * a new one when no row changed.
 */
package cn.galbelor.zuiyouLite.upload;

import android.content.ContentValues;
import android.database.Cursor;

import cn.galbelor.zuiyouLite.database.DataBase;

import android.database.sqlite.SQLiteDatabase;

public class UploadDao extends UploadDbBase {

    private UploadDao() {

    }

    /**
     * The holder class creates the instance lazily on the first getInstance call, with the thread
     * safety of class initialization.
     */
    private static class SingletonHolder {
        private static final UploadDao INSTANCE = new UploadDao();
    }

    public static UploadDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据MD5查询上传记录
     *
     * @param path 文件路径
     * @param md5  文件MD5
     */
    public UploadRecord queryByMd5(String path, String md5) {
        SQLiteDatabase database = DataBase.getDatabase();
        String sql = "select * from upload where md5=?;";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(md5)});
        UploadRecord record = null;
        // Only the first matching row is used; columns are read by positions 2 to 6, so this
        // depends on the table's column order, and path and md5 come from the arguments rather
        // than the row.
        if (cursor != null && cursor.moveToFirst()) {
            record = new UploadRecord();
            record.path = path;
            record.md5 = md5;
            record.key = cursor.getString(2);
            record.thumbUrl = cursor.getString(3);
            record.size = cursor.getLong(4);
            record.type = cursor.getInt(5);
            record.status = cursor.getInt(6);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return record;
    }

    public void save(final UploadRecord record) {
        SQLiteDatabase database = DataBase.getDatabase();
        ContentValues values = new ContentValues();
        // Only path, md5, key and thumb_url are written; size, type and status stay as the table
        // holds them.
        values.put("path", record.path);
        values.put("md5", record.md5);
        values.put("key", record.key);
        values.put("thumb_url", record.thumbUrl);
        // 4 为 CONFLICT_IGNORE；没有更新到记录时插入新记录
        if (database.updateWithOnConflict("upload", values, "md5=?", new String[]{record.md5}, 4) < 1) {
            database.insert("upload", null, values);
        }
    }
}
