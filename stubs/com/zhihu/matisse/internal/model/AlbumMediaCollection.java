/*
 * Stand-in for the matisse fork's internal.model.AlbumMediaCollection: loads the media of one album
 * (newest first, with a "take a picture" row first in the all-media album when capture is on) and
 * hands the cursor to its callbacks.
 */
package com.zhihu.matisse.internal.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;

public class AlbumMediaCollection {

    private Context context;
    private AlbumMediaCallbacks callbacks;
    private Cursor cursor;
    private int generation;

    public void onCreate(Activity activity, AlbumMediaCallbacks callbacks) {
        this.context = activity.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void load(Album album) {
        load(album, false);
    }

    public void load(Album album, boolean enableCapture) {
        if (context == null || album == null) {
            return;
        }
        final Context ctx = context;
        final boolean capture = enableCapture && album.isAll();
        final String bucket = album.isAll() ? null : album.getId();
        final int expected = ++generation;
        // Runs a fresh query off the main thread on each call rather than through a LoaderManager
        // as in Matisse. A result superseded by a newer load or by onDestroy is closed without
        // delivery, and the previously delivered cursor is closed once the new one is handed over.
        MediaQuery.load(() -> {
            Cursor media = MediaQuery.queryMedia(ctx, bucket);
            if (!capture) {
                return media;
            }
            MatrixCursor captureRow = new MatrixCursor(MediaQuery.MEDIA_COLUMNS);
            captureRow.addRow(new Object[]{Item.ITEM_ID_CAPTURE, "Capture", "", 0, 0, 0, 0, 0, "", ""});
            return media == null ? captureRow : new MergeCursor(new Cursor[]{captureRow, media});
        }, result -> {
            if (expected != generation || callbacks == null) {
                if (result != null) {
                    result.close();
                }
                return;
            }
            Cursor old = cursor;
            cursor = result;
            callbacks.onAlbumMediaLoad(result);
            if (old != null && old != result) {
                old.close();
            }
        });
    }

    public void onDestroy() {
        generation++;
        if (callbacks != null && cursor != null) {
            callbacks.onAlbumMediaReset();
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        callbacks = null;
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
