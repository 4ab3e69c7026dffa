/*
 * Parameters of the copyText action. The text is read from the JSON key copy_text through Gson's
 * SerializedName. The class is Parcelable so it can travel in an Intent or Bundle, and its parcel
 * holds just that one string.
 */
package cn.melsania.web.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CopyTextParams implements Parcelable {
    public static final String ACTION_NAME = "copyText";

    @SerializedName("copy_text")
    public String copyText;

    public CopyTextParams() {}

    /// 序列化实现
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.copyText);
    }

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    protected CopyTextParams(Parcel in) {
        this.copyText = in.readString();
    }

    /**
     * Required by Android's Parcelable contract to recreate instances and arrays.
     */
    public static final Creator<CopyTextParams> CREATOR = new Creator<CopyTextParams>() {
        @Override
        public CopyTextParams createFromParcel(Parcel source) {
            return new CopyTextParams(source);
        }

        @Override
        public CopyTextParams[] newArray(int size) {
            return new CopyTextParams[size];
        }
    };
}
