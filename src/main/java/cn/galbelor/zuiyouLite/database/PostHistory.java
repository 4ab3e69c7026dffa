/*
 * Saves viewed posts into the post_history table off the calling thread, one row per post id.
 * DataBase supplies the connection, and ZYDBHelper runs CREATE_TABLE when the database is first
 * made.
 */
package cn.galbelor.zuiyouLite.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.error.ErrorReporter;

import com.solvevio.json.JsonHelper;

/**
 * Posts the user has viewed, one row per post id holding the post as JSON and the last view time.
 */
public class PostHistory {

    public static final String TABLE_NAME = "post_history";
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " (pid integer NOT NULL PRIMARY KEY, data text, view_time integer);";

    /**
     * Writes the post on a background thread; a repeated view replaces the row. Null or id-less
     * posts are ignored.
     */
    public static void asyncSavePost(final PostDataBean post) {
        if (post == null || post.postId <= 0) {
            return;
        }
        // Runs on the image pipeline's background executor; the post is turned into JSON inside
        // the task, so changes made to it before the task runs end up in the saved row.
        AppStore.getImagePipeline().forBackgroundTasks().execute(() -> {
            try {
                ContentValues values = new ContentValues();
                values.put("pid", post.postId);
                values.put("data", JsonHelper.toJson(post));
                values.put("view_time", System.currentTimeMillis());
                DataBase.getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                // Failures are reported and then dropped, so a failed save never reaches the
                // caller.
                ErrorReporter.report(e);
            }
        });
    }
}
