/*
 * Stand-in for the matisse fork's thumbnail.ThumbnailManager: finds the thumbnail file MediaStore
 * keeps for a video, for Item.videoThumbnail.
 */
package com.zhihu.matisse.thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class ThumbnailManager {

    private static ThumbnailManager instance;
    private final Context context;

    private ThumbnailManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ThumbnailManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailManager(context);
        }
        return instance;
    }

    /** The thumbnail path of the video with this MediaStore id, or null (also before getInstance). */
    public static String thumbnailOf(long videoId) {
        ThumbnailManager manager = instance;
        if (manager == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = manager.context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{String.valueOf(videoId)}, null);
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
