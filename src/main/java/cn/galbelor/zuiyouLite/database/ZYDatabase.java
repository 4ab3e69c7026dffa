package cn.galbelor.zuiyouLite.database;

import cn.galbelor.base.BaseApplication;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;

import java.util.List;

public class ZYDatabase {

    /**
     * volatile so that the double-checked lock in getDatabase publishes a fully set instance to
     * other threads.
     */
    private static volatile SQLiteDatabase INSTANCE = null;
    private static SQLiteTrace mSQLiteTrace = new SQLiteTrace() {
        @Override
        public void onConnectionObtained(SQLiteDatabase dabatase, String sql, long timeSpentMillis, boolean isSuccess) {
        }

        @Override
        public void onConnectionPoolBusy(SQLiteDatabase database, String sql, List<String> sqlExecuted, String errstr) {
        }

        @Override
        public void onSQLExecuted(SQLiteDatabase database, String sql, int timeOutLimit, long sqlExecutedTimeCost) {
        }

        @Override
        public void onDatabaseCorrupted(SQLiteDatabase database) {
        }

    };

    /**
     * Opens the writable database on the first call. Later calls return that same instance until
     * close clears it.
     */
    public static SQLiteDatabase getDatabase() {
        if (INSTANCE == null) {
            synchronized (ZYDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZYDBHelper(BaseApplication.getAppContext()).getWritableDatabase();
                }
            }

        }
        return INSTANCE;
    }

    public static synchronized void init(String uid) {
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
