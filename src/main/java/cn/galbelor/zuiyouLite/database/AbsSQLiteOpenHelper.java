package cn.galbelor.zuiyouLite.database;

import android.arch.persistence.db.SupportSQLiteQueryBuilder;
import android.content.Context;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;

import com.solvevio.components.log.XlogWrapper;
import com.solvevio.path.PathProvider;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public abstract class AbsSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "AbsSQLiteOpenHelper";

    public AbsSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public AbsSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler sqLiteDatabaseHook) {
        super(context, name, factory, version, sqLiteDatabaseHook);
    }

    private boolean mainTmpDirSet = false;

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (!mainTmpDirSet) {
            try {
                SQLiteDatabase database = super.getReadableDatabase();
                createTempStoreDir(database);
                return database;
            } catch (Throwable t) {
                // After a failure is logged, execution leaves the block and opens the database
                // again below, without the temp setting. That second open may throw to the caller.
                XlogWrapper.error(TAG, t);
            } finally {
                mainTmpDirSet = true;
            }
        }
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (!mainTmpDirSet) {
            try {
                SQLiteDatabase database = super.getWritableDatabase();
                createTempStoreDir(database);
                return database;
            } catch (Throwable t) {
                XlogWrapper.error(TAG, t);
            } finally {
                mainTmpDirSet = true;
            }
        }
        return super.getWritableDatabase();
    }

    /**
     * 设置本地临时文件路径
     */
    private void createTempStoreDir(SQLiteDatabase database) {
        // Builds files/temp/database/<database name>. For a helper named "app.db" this gives the
        // directory files/temp/database/app.db.
        File fileFolder = BaseApplication.getAppContext().getFilesDir();
        File tempFolder = new File(fileFolder, "temp");
        File tempDBFolder = new File(tempFolder, "database");
        File tempDir = new File(tempDBFolder, getDatabaseName());
        PathProvider.getInstance().ensureDir(tempDir);
        if (tempDir.canWrite()) {
            String query = "PRAGMA temp_store_directory = '" + tempDir.getAbsolutePath() + "'";
            XlogWrapper.debug(TAG, query);
            database.execSQL(query);
        } else {
            XlogWrapper.error(TAG, "Database temp can't write");
        }
    }

    /**
     * Returns true when sqlite_master has a row of type 'table' with the given name. A null or
     * empty name returns false without querying.
     */
    public static boolean tableExist(SQLiteDatabase database, String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        // Produces roughly SELECT type, name FROM sqlite_master WHERE type='table' and name=?
        // LIMIT 1, with the name bound as a parameter in rawQuery.
        String query = SupportSQLiteQueryBuilder.builder("sqlite_master")
                .columns(new String[]{"type", "name",})
                .selection("type='table' and name=?", null)
                .limit("1")
                .create()
                .getSql();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{tableName});
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            // Closing in finally releases the cursor both on the true return and when the query
            // throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

}
