/*
 * Pairs two image URL structures, a low-aspect one and the original, mapped from JSON and passed
 * through Parcels. The Parcel constructor reads aspectLow and then origin, the order in which
 * writeToParcel writes them.
 */
package cn.galbelor.zuiyouLite.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoverUrlStruct implements Parcelable, Serializable {

    @SerializedName("aspect_low")
    public UrlStruct aspectLow;

    @SerializedName("origin")
    public UrlStruct origin;

    /**
     * Empty constructor for building the struct by hand.
     */
    public CoverUrlStruct() {

    }


    protected CoverUrlStruct(Parcel in) {
        aspectLow = in.readParcelable(UrlStruct.class.getClassLoader());
        origin = in.readParcelable(UrlStruct.class.getClassLoader());
    }

    public static final Creator<CoverUrlStruct> CREATOR = new Creator<CoverUrlStruct>() {
        @Override
        public CoverUrlStruct createFromParcel(Parcel in) {
            return new CoverUrlStruct(in);
        }

        @Override
        public CoverUrlStruct[] newArray(int size) {
            return new CoverUrlStruct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name with each value and handles null, so an absent
        // aspectLow or origin reads back as null.
        dest.writeParcelable(aspectLow, flags);
        dest.writeParcelable(origin, flags);
    }
}
