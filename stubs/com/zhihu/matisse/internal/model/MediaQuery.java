/*
 * Part of the matisse fork stand-in: the MediaStore queries behind AlbumCollection and
 * AlbumMediaCollection (images and videos of the spec's MIME types, newest first), run off the main
 * thread with the result delivered on it.
 */
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class MediaQuery {

    static final Uri FILES = MediaStore.Files.getContentUri("external");
    static final String[] MEDIA_COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            "duration",
            MediaStore.MediaColumns.DATE_ADDED,
            "bucket_id",
            "bucket_display_name"};

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MediaQuery() {
    }

    /** Media rows of the bucket (null: all buckets) that the current spec lets the picker show. */
    static Cursor queryMedia(Context context, String bucketId) {
        SelectionSpec spec = SelectionSpec.getInstance();
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (spec.onlyShowImages()) {
            where.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append('=')
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (spec.onlyShowVideos()) {
            where.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append('=')
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        } else {
            where.append(MediaStore.Files.FileColumns.MEDIA_TYPE).append(" IN (")
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE).append(',')
                    .append(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO).append(')');
        }
        if (spec.mimeTypeSet != null && !spec.mimeTypeSet.isEmpty()) {
            where.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append(" IN (");
            boolean first = true;
            for (MimeType type : spec.mimeTypeSet) {
                where.append(first ? "?" : ",?");
                args.add(type.mMimeTypeName);
                first = false;
            }
            where.append(')');
        }
        where.append(" AND ").append(MediaStore.MediaColumns.SIZE).append(">0");
        if (bucketId != null) {
            where.append(" AND bucket_id=?");
            args.add(bucketId);
        }
        return context.getContentResolver().query(FILES, MEDIA_COLUMNS, where.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    interface Job {
        Cursor run();
    }

    interface Delivery {
        void deliver(Cursor cursor);
    }

    static void load(Job job, Delivery delivery) {
        EXECUTOR.execute(() -> {
            Cursor cursor;
            try {
                cursor = job.run();
            } catch (SecurityException e) {
                cursor = null;
            }
            final Cursor result = cursor;
            MAIN.post(() -> delivery.deliver(result));
        });
    }
}
