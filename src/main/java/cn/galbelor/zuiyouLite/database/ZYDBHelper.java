/*
 * Creates every table of zuiyou.db in one pass when the database is first made. The store classes
 * supply some statements, and the others are written inline here.
 */
package cn.galbelor.zuiyouLite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.store.PushHelper;

/**
 * Opens the app database and creates its tables: key/value hashes, uploads by MD5, viewed posts,
 * push message ids, chat sessions and messages, and notifications.
 */
class ZYDBHelper extends AbsSQLiteOpenHelper {

    private static final String NAME = "zuiyou.db";
    private static final int VERSION = 1;

    ZYDBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HashAgent.CREATE_TABLE);
        db.execSQL("CREATE TABLE upload (path text, md5 text, key text, thumb_url text, size integer, type integer, status integer);");
        db.execSQL(PostHistory.CREATE_TABLE);
        // msg_id is the primary key, so a second row with the same id conflicts.
        db.execSQL("CREATE TABLE msg_sift (msg_id text PRIMARY KEY, msg_type integer, create_time integer);");
        // The store classes own their table SQL; each statement runs as given, in array order.
        for (String sql : ChatSessionStore.CREATE_TABLES) {
            db.execSQL(sql);
        }
        for (String sql : PushHelper.CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
