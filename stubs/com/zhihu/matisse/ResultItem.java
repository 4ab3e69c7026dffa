/*
 * Stand-in for the matisse fork's ResultItem (com.zhihu.matisse.ResultItem): one picked medium as
 * the picker hands it back to the app.
 */
package com.zhihu.matisse;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultItem implements Parcelable {

    public long id;
    public String path;
    public String mimeType;
    public String thumbnailPath;
    public int width;
    public int height;
    public long duration;

    public ResultItem() {
    }

    public ResultItem(long id, String path, String mimeType, String thumbnailPath, int width, int height) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.thumbnailPath = thumbnailPath;
        this.width = width;
        this.height = height;
    }

    public ResultItem(ResultItem other) {
        this(other.id, other.path, other.mimeType, other.thumbnailPath, other.width, other.height);
        duration = other.duration;
    }

    protected ResultItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        thumbnailPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(thumbnailPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultItem> CREATOR = new Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel in) {
            return new ResultItem(in);
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
}
