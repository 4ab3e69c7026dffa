/*
 * Stand-in for the matisse fork's internal.model.AlbumCollection: loads the device's albums (one
 * row per MediaStore bucket plus "all media" first) and hands the cursor to its callbacks.
 */
package com.zhihu.matisse.internal.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

public class AlbumCollection {

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    private Context context;
    private AlbumCallbacks callbacks;
    private Cursor cursor;
    private int currentSelection;
    private int generation;

    public void onCreate(Activity activity, AlbumCallbacks callbacks) {
        this.context = activity.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    /**
     * Queries anew on every call, on MediaQuery's single worker thread, unlike Matisse, which goes
     * through the activity's LoaderManager with initLoader. Only the newest call's cursor reaches
     * the callbacks, and a result that onDestroy or a later call has superseded is closed
     * undelivered.
     */
    public void loadAlbums() {
        if (context == null) {
            return;
        }
        final Context ctx = context;
        final int expected = ++generation;
        MediaQuery.load(() -> buildAlbums(ctx), result -> {
            if (expected != generation || callbacks == null) {
                if (result != null) {
                    result.close();
                }
                return;
            }
            cursor = result;
            callbacks.onAlbumLoad(result);
        });
    }

    public void onDestroy() {
        generation++;
        if (callbacks != null && cursor != null) {
            callbacks.onAlbumReset();
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        callbacks = null;
    }

    private static Cursor buildAlbums(Context context) {
        MatrixCursor albums = new MatrixCursor(new String[]{"_id", Album.COLUMN_ID, Album.COLUMN_NAME,
                Album.COLUMN_COVER, Album.COLUMN_COUNT});
        Cursor media = MediaQuery.queryMedia(context, null);
        if (media == null) {
            return albums;
        }
        Map<String, Object[]> buckets = new LinkedHashMap<>();
        String allCover = null;
        int total = 0;
        try {
            int pathColumn = media.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA);
            int idColumn = media.getColumnIndex("bucket_id");
            int nameColumn = media.getColumnIndex("bucket_display_name");
            while (media.moveToNext()) {
                String path = media.getString(pathColumn);
                String bucket = media.getString(idColumn);
                if (allCover == null) {
                    allCover = path;
                }
                total++;
                Object[] row = buckets.get(bucket);
                if (row == null) {
                    buckets.put(bucket, new Object[]{media.getString(nameColumn), path, 1});
                } else {
                    row[2] = (Integer) row[2] + 1;
                }
            }
        } finally {
            media.close();
        }
        long rowId = 0;
        albums.addRow(new Object[]{rowId++, Album.ALBUM_ID_ALL, "All", allCover, total});
        for (Map.Entry<String, Object[]> e : buckets.entrySet()) {
            Object[] row = e.getValue();
            albums.addRow(new Object[]{rowId++, e.getKey(), row[0], row[1], row[2]});
        }
        return albums;
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
