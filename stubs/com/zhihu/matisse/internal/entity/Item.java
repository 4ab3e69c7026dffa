/*
 * Stand-in for the matisse fork's internal.entity.Item: one medium (image or video) as a MediaStore
 * row describes it; id -1 is the "take a picture" cell.
 */
package com.zhihu.matisse.internal.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.thumbnail.ThumbnailManager;

public class Item implements Parcelable {

    public static final long ITEM_ID_CAPTURE = -1;

    public final long id;
    public final String mimeType;
    public final String path;
    public final long size;
    public final int width;
    public final int height;
    public final long duration;
    public final long dateTaken;
    public String videoThumbnail;
    /** The adapter position the item was last shown at. */
    public int visibleIndex = -1;

    public Item(long id, String mimeType, String path, long size, int width, int height, long duration,
                long dateTaken) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.dateTaken = dateTaken;
    }

    protected Item(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        dateTaken = in.readLong();
        videoThumbnail = in.readString();
        visibleIndex = in.readInt();
    }

    /** Reads the cursor's current row (the columns AlbumMediaCollection queries). */
    public static Item valueOf(Cursor cursor) {
        Item item = new Item(cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)),
                cursor.getLong(cursor.getColumnIndex("duration")),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)));
        if (item.isVideo()) {
            item.videoThumbnail = ThumbnailManager.thumbnailOf(item.id);
        }
        return item;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    /** A real medium whose file is there (not the capture cell). */
    public boolean isValid() {
        return !isCapture() && path != null && !path.isEmpty() && new java.io.File(path).exists();
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isGif() {
        return MimeType.isGif(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    /**
     * Equality here is by id alone, unlike Matisse's Item, which also compares MIME type, size and
     * duration. So an Item rebuilt by SelectionSpec.loadItemList, with size 0, still matches the
     * row loaded for the same id.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Item && ((Item) obj).id == id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(dateTaken);
        dest.writeString(videoThumbnail);
        dest.writeInt(visibleIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
