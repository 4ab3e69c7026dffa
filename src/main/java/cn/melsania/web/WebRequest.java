/*
 * Parcelable description of a page to open: a title, a target address, a numeric id and cover, and
 * an extras bundle. writeToParcel and the protected Parcel constructor use the same field order
 * (id, title, target, cover, extras), and both must keep it. A new field has to go in the same
 * position in each.
 */
package cn.melsania.web;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WebRequest implements Parcelable {
    public long id;
    public Bundle extras;
    public String title;
    public String target;
    public long  cover;

    public static WebRequest create(String title, String target) {
        return new WebRequest(title, target);
    }

    /**
     * False for a null or empty target.
     */
    public boolean hasTarget() {
        return !TextUtils.isEmpty(target);
    }

    public WebRequest() {}

    public WebRequest(String title, String target) {
        this.title = title;
        this.target = target;
    }

    /**
     * The extras bundle is left out of the text.
     */
    @Override
    public String toString() {
        return "WebRequest{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", target='" + target + '\'' +
                ", cover='" + cover +
                '}';
    }

    /// 序列化实现
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.target);
        dest.writeLong(this.cover);
        dest.writeBundle(this.extras);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch shifts every
     * later value.
     */
    protected WebRequest(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.target = in.readString();
        this.cover = in.readLong();
        this.extras = in.readBundle();
    }

    /**
     * Android looks up this field by name to rebuild instances from a parcel.
     */
    public static final Creator<WebRequest> CREATOR = new Creator<WebRequest>() {
        @Override
        public WebRequest createFromParcel(Parcel source) {
            return new WebRequest(source);
        }

        @Override
        public WebRequest[] newArray(int size) {
            return new WebRequest[size];
        }
    };
}
