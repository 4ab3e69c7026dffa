/*
 * Parameters of the shareImage action. Gson fills the image address from img_url and the platform
 * from platform. When parcelled, the two strings are written as image address then platform, and
 * the Parcel constructor reads them back in that same order.
 */
package cn.melsania.web.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareImageParams implements Parcelable {
    public static final String ACTION_NAME = "shareImage";

    @SerializedName("img_url")
    public String imgUrl;

    @SerializedName("platform")
    public String platform;

    public ShareImageParams() {}

    /// 序列化实现
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.platform);
    }

    /**
     * The reads must stay in step with writeToParcel; swapping them would put the address into
     * platform and the platform into the address.
     */
    protected ShareImageParams(Parcel in) {
        this.imgUrl = in.readString();
        this.platform = in.readString();
    }

    /**
     * Android's Parcelable contract requires this creator to rebuild single instances and arrays.
     */
    public static final Creator<ShareImageParams> CREATOR = new Creator<ShareImageParams>() {
        @Override
        public ShareImageParams createFromParcel(Parcel source) {
            return new ShareImageParams(source);
        }

        @Override
        public ShareImageParams[] newArray(int size) {
            return new ShareImageParams[size];
        }
    };
}
