/*
 * Carries a chat participant's profile, filled from JSON through Gson key names and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * five fields in the same order and with the same types, because a Parcel stores no field names.
 */
package cn.galbelor.zuiyouLite.push.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep stops the shrinker from removing or renaming these members, which Gson reaches by
 * reflection.
 */
@Keep
public class ChatUser implements Parcelable {

    /**
     * The JSON key "uid" fills id, so the Java name and the wire name differ.
     */
    @SerializedName("uid")
    public long id;
    /**
     * The avatar is a numeric long, not a URL string.
     */
    @SerializedName("avatar")
    public long avatar;
    @SerializedName("gender")
    public int gender;
    @SerializedName("name")
    public String name;
    /**
     * 是否为官方帐号
     */
    @SerializedName("official")
    public int official;

    public ChatUser() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (long, long, int, String, int); swapping any
     * two reads would silently mix values between fields.
     */
    protected ChatUser(Parcel in) {
        id = in.readLong();
        avatar = in.readLong();
        gender = in.readInt();
        name = in.readString();
        official = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(avatar);
        dest.writeInt(gender);
        dest.writeString(name);
        dest.writeInt(official);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild ChatUser objects and
     * arrays from a Parcel.
     */
    public static final Creator<ChatUser> CREATOR = new Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel in) {
            return new ChatUser(in);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };

    @Override
    public String toString() {
        return "ChatUser{" +
                "id=" + id +
                ", avatar=" + avatar +
                ", gender=" + gender +
                ", name='" + name +
                ", official='" + official +
                "'}";
    }
}
