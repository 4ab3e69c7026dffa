/*
 * A Gson-mapped session record, stored whole as JSON in chat_session rows. Its Parcel form is the
 * same JSON, so everything Gson serialises, including the nested users, room and last message, is
 * carried across.
 */
package cn.galbelor.zuiyouLite.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A chat session: type 1 a direct chat with x_other (x_sid is the other member's id), type 8 a
 * room. time is in seconds. Parcelled as its JSON form.
 */
public class XSession implements Parcelable {
    public int session_id;
    public int session_type;
    public long x_sid;
    public ChatUser x_other;
    public ChatUser x_mask;
    public ChatRoom x_room;
    public long x_room_id;
    public XMessage x_msg;
    public int unread;
    public int weight;
    public long time;
    public int status;

    public XSession() {
    }

    /**
     * Whether the last message was sent by the user (as themselves or under their mask).
     */
    public boolean isSelfMsg() {
        // Gives false when there is no last message or no mask, so a session without a mask never
        // counts as self.
        return x_msg != null && x_mask != null && x_msg.from == x_mask.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson skips static fields, so CREATOR is not written; createFromParcel must read back
        // exactly this one string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<XSession> CREATOR = new Creator<XSession>() {
        @Override
        public XSession createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), XSession.class);
        }

        @Override
        public XSession[] newArray(int size) {
            return new XSession[size];
        }
    };
}
