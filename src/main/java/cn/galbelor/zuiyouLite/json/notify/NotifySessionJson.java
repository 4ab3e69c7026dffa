/*
 * Carries a notification session, a random number and a from-notification flag. It can be passed
 * through an Android Parcel as well as parsed from JSON. writeToParcel and the private Parcel
 * constructor must stay in step, since a Parcel is read back in the exact order it was written.
 */
package cn.galbelor.zuiyouLite.json.notify;

import android.os.Parcel;
import android.os.Parcelable;

import cn.galbelor.zuiyouLite.push.data.XSession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifySessionJson implements Parcelable,Serializable{
    public NotifySessionJson(){

    }

    /**
     * Reads session, random and fromNotify in the same order writeToParcel writes them; changing
     * one side alone shifts every later field.
     */
    private NotifySessionJson(Parcel in) {
        session = in.readParcelable(XSession.class.getClassLoader());
        random = in.readInt();
        // The boolean travels as one byte, so any non-zero byte reads back as true.
        fromNotify = in.readByte() != 0;
    }

    /**
     * Android requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<NotifySessionJson> CREATOR = new Creator<NotifySessionJson>() {
        @Override
        public NotifySessionJson createFromParcel(Parcel in) {
            return new NotifySessionJson(in);
        }

        @Override
        public NotifySessionJson[] newArray(int size) {
            return new NotifySessionJson[size];
        }
    };

    @SerializedName("from_notify")
    public boolean fromNotify;
    @SerializedName("session")
    public XSession session;
    @SerializedName("random")
    public int random;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(session, flags);
        dest.writeInt(random);
        dest.writeByte((byte) (fromNotify ? 1 : 0));
    }
}
