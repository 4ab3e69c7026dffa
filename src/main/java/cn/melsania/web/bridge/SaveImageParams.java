/*
 * Parameters of the saveImage action. The image address is read from the JSON key img_url through
 * Gson. The class is Parcelable so it can be passed in an Intent or Bundle, and its parcel holds
 * that one string.
 */
package cn.melsania.web.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SaveImageParams implements Parcelable {
    public static final String ACTION_NAME = "saveImage";

    @SerializedName("img_url")
    public String imgUrl;

    public SaveImageParams() {}

    /// 序列化实现
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
    }

    /**
     * Reads back the single string written by writeToParcel.
     */
    protected SaveImageParams(Parcel in) {
        this.imgUrl = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances from a parcel.
     */
    public static final Creator<SaveImageParams> CREATOR = new Creator<SaveImageParams>() {
        @Override
        public SaveImageParams createFromParcel(Parcel source) {
            return new SaveImageParams(source);
        }

        @Override
        public SaveImageParams[] newArray(int size) {
            return new SaveImageParams[size];
        }
    };
}
