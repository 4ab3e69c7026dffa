/*
 * Parameters of the generic share action, filled by Gson from keys such as platformList, platform,
 * img_url and dataUrl. It is Parcelable, and the parcel holds seven strings in order: platform,
 * title, desc, imgUrl, link, type, dataUrl.
 */
package cn.melsania.web.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareParams implements Parcelable {
    public static final String ACTION_NAME = "share";

    @SerializedName("platformList")
    public String platformList;

    @SerializedName("platform")
    public String platform;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("link")
    public String link;

    @SerializedName("type")
    public String type;

    @SerializedName("dataUrl")
    public String dataUrl;

    public ShareParams() {}

    /// 序列化实现
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract with the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platform);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.imgUrl);
        dest.writeString(this.link);
        dest.writeString(this.type);
        dest.writeString(this.dataUrl);
    }

    /**
     * Because every field is a string, reading in a different order than writeToParcel would not
     * fail; it would silently swap values between fields.
     */
    protected ShareParams(Parcel in) {
        this.platform = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.imgUrl = in.readString();
        this.link = in.readString();
        this.type = in.readString();
        this.dataUrl = in.readString();
    }

    /**
     * Android's Parcelable machinery finds this field by name to recreate instances.
     */
    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
