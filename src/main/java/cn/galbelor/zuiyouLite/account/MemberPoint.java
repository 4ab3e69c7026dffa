/*
 * Member points record filled by Gson through the @SerializedName keys, which are matched exactly,
 * so a field can be renamed without changing parsing. It is both Serializable and Parcelable. The
 * parcel form writes the fields in a fixed order and reads them back in that same order.
 */
package cn.galbelor.zuiyouLite.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberPoint implements Parcelable, Serializable {

    @SerializedName("point")
    public int point;
    @SerializedName("mid")
    public long memberId;
    @SerializedName("incURL")
    public String incUrl;
    @SerializedName("incPoint")
    public int incPoint;
    @SerializedName("logoUrl")
    public String logoUrl;
    @SerializedName("level")
    public int level;
    @SerializedName("histroyURL")
    public String clickUrl;
    @SerializedName("h5_url")
    public String hUrl;
    @SerializedName("logindays")
    public int loginDays;

    public MemberPoint() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, including hUrl before clickUrl.
     * Changing one side without the other shifts every later field.
     */
    protected MemberPoint(Parcel in) {
        point = in.readInt();
        memberId = in.readLong();
        incUrl = in.readString();
        incPoint = in.readInt();
        logoUrl = in.readString();
        level = in.readInt();
        hUrl = in.readString();
        clickUrl = in.readString();
        loginDays = in.readInt();
    }


    public static final Creator<MemberPoint> CREATOR = new Creator<MemberPoint>() {
        @Override
        public MemberPoint createFromParcel(Parcel in) {
            return new MemberPoint(in);
        }

        @Override
        public MemberPoint[] newArray(int size) {
            return new MemberPoint[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(point);
        parcel.writeLong(memberId);
        parcel.writeString(incUrl);
        parcel.writeInt(incPoint);
        parcel.writeString(logoUrl);
        parcel.writeInt(level);
        parcel.writeString(hUrl);
        parcel.writeString(clickUrl);
        parcel.writeInt(loginDays);
    }
}
