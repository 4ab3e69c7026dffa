/*
 * Holds one media resource's pixel height, width and list of URL strings, filled by Gson from the
 * JSON keys "h", "w" and "urls". It can be passed between Android components as a Parcelable or
 * through Java serialization.
 */
package cn.galbelor.zuiyouLite.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UrlStruct implements Parcelable, Serializable {

    @SerializedName("h")
    public int height;
    @SerializedName("w")
    public int width;
    @SerializedName("urls")
    public List<String> urlList;

    public UrlStruct() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: height, then width, then the
     * string list. If one order changes without the other, values land in the wrong fields.
     */
    protected UrlStruct(Parcel in) {
        height = in.readInt();
        width = in.readInt();
        urlList = in.createStringArrayList();
    }

    public static final Creator<UrlStruct> CREATOR = new Creator<UrlStruct>() {
        @Override
        public UrlStruct createFromParcel(Parcel in) {
            return new UrlStruct(in);
        }

        @Override
        public UrlStruct[] newArray(int size) {
            return new UrlStruct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeStringList(urlList);
    }
}
