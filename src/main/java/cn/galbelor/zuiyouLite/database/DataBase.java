/*
 * Holds one process-wide writable database that ZYDBHelper opens lazily. getDatabase creates it
 * under a class lock, and init just forces that first open. close shuts it, so a later getDatabase
 * opens it again.
 */
package cn.galbelor.zuiyouLite.database;

import cn.galbelor.base.BaseApplication;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.wcdb.database.SQLiteTrace;

import java.util.List;

public class DataBase {

    /**
     * volatile so that the double-checked lock in getDatabase publishes a fully set instance to
     * other threads.
     */
    private static volatile SQLiteDatabase INSTANCE = null;
    /**
     * Every callback is empty, so this trace records nothing.
     */
    private static SQLiteTrace mSQLiteTrace = new SQLiteTrace() {
        @Override
        public void onConnectionObtained(com.tencent.wcdb.database.SQLiteDatabase dabatase, String sql, long timeSpentMillis, boolean isSuccess) {
        }

        @Override
        public void onConnectionPoolBusy(com.tencent.wcdb.database.SQLiteDatabase database, String sql, List<String> sqlExecuted, String errstr) {
        }

        @Override
        public void onSQLExecuted(com.tencent.wcdb.database.SQLiteDatabase database, String sql, int timeOutLimit, long sqlExecutedTimeCost) {
        }

        @Override
        public void onDatabaseCorrupted(com.tencent.wcdb.database.SQLiteDatabase database) {
        }

    };

    /**
     * Opens the writable database on the first call. Later calls return that same instance until
     * close clears it.
     */
    public static SQLiteDatabase getDatabase() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from opening two helpers.
        if (INSTANCE == null) {
            synchronized (DataBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZYDBHelper(BaseApplication.getAppContext()).getWritableDatabase();
                }
            }

        }
        return INSTANCE;
    }

    public static synchronized void init() {
        // Takes the same class lock as getDatabase's synchronized block; calling it at start-up
        // only moves the first open earlier.
        getDatabase();
    }

    /**
     * After close, the next getDatabase call opens a fresh instance.
     */
    public static void close() {
        if (INSTANCE != null) {
            INSTANCE.close();
            INSTANCE = null;
        }
    }

}
