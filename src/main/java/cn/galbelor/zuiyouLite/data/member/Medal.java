/*
 * Carries one medal parsed from member JSON, with Gson mapping "url_img_day" onto url, and passes
 * it between Android components as a Parcelable. The parcel constructor reads an int and two
 * strings in the same order that writeToParcel writes them.
 */
package cn.galbelor.zuiyouLite.data.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Medal implements Parcelable, Serializable {

    /**
     * 类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 图片链接
     */
    @SerializedName("url_img_day")
    public String url;


    protected Medal(Parcel in) {
        type = in.readInt();
        name = in.readString();
        url = in.readString();
    }


    public static final Creator<Medal> CREATOR = new Creator<Medal>() {
        @Override
        public Medal createFromParcel(Parcel in) {
            return new Medal(in);
        }

        @Override
        public Medal[] newArray(int size) {
            return new Medal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order matched to the parcel constructor; a new field has to be added at the
        // same position in both places.
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(url);
    }
}
