/*
 * Parameters of the shareLink action, read by Gson from link, title, desc, img_url and platform.
 * The class is Parcelable. Its parcel holds five strings in a fixed order: link, title, desc,
 * imgUrl, platform.
 */
package cn.melsania.web.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareLinkParams implements Parcelable {
    public static final String ACTION_NAME = "shareLink";

    @SerializedName("link")
    public String link;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("platform")
    public String platform;

    public ShareLinkParams() {}

    /// 序列化实现
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added later must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.link);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.platform);
    }

    /**
     * Reads in the order written above. Since every field is a string, a mismatch would not fail
     * but would silently move values between fields.
     */
    protected ShareLinkParams(Parcel in) {
        this.link = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.imgUrl = in.readString();
        this.platform = in.readString();
    }

    /**
     * Android looks up this creator by name to recreate instances from a parcel.
     */
    public static final Creator<ShareLinkParams> CREATOR = new Creator<ShareLinkParams>() {
        @Override
        public ShareLinkParams createFromParcel(Parcel source) {
            return new ShareLinkParams(source);
        }

        @Override
        public ShareLinkParams[] newArray(int size) {
            return new ShareLinkParams[size];
        }
    };
}
