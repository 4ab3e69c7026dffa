/*
 * Keeps chat data in three SQLite tables of the app's DataBase, each row holding its object's Gson
 * JSON next to a few plain columns used for keys, sorting and sums. Session writes go through
 * saveSession, which upserts and then posts SessionUpdateEvent, so updateMessage, clearUnread and
 * deleteMessage all announce their changes through it. Messages belong to a session only through
 * session_type and x_sid, never through a foreign key.
 */
package cn.galbelor.zuiyouLite.push.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galbelor.zuiyouLite.database.DataBase;
import cn.galbelor.zuiyouLite.push.c.SessionUpdateEvent;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.ChatRoom;
import cn.galbelor.zuiyouLite.push.data.XMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The local chat store: sessions keyed by (session_type, x_sid), their messages and the chat
 * rooms, each row holding the object as JSON. Changes are announced with SessionUpdateEvent.
 */
public final class ChatSessionStore {

    /**
     * The unread, weight and time columns copy fields of the JSON so SQL can sort and sum them;
     * every session write must fill both, as saveSession does.
     */
    public static final String[] CREATE_TABLES = {
            "CREATE TABLE chat_session (session_type integer, x_sid integer, unread integer, weight integer, time integer, data text, PRIMARY KEY (session_type, x_sid));",
            "CREATE TABLE chat_message (local_id integer PRIMARY KEY AUTOINCREMENT, session_type integer, x_sid integer, time integer, data text);",
            "CREATE TABLE chat_room (room_id integer, room_type integer, data text, PRIMARY KEY (room_id, room_type));",
    };

    /**
     * One shared Gson instance, which is thread-safe, serves all reads and writes.
     */
    private static final Gson gson = new Gson();

    private ChatSessionStore() {
    }

    private static SQLiteDatabase db() {
        return DataBase.getDatabase();
    }

    private static String[] key(XSession session) {
        // Gives the (session_type, x_sid) key as the string arguments that rawQuery and delete
        // take.
        return new String[]{String.valueOf(session.session_type), String.valueOf(session.x_sid)};
    }

    // ---- sessions

    /**
     * Sessions of one type, pinned (weight) first, then newest first.
     */
    public static List<XSession> getSessions(int type) {
        List<XSession> list = new ArrayList<>();
        // Example: weight/time pairs 0/90, 1/50 and 0/70 come out as 1/50, 0/90, 0/70.
        Cursor cursor = db().rawQuery("select data from chat_session where session_type=? order by weight desc, time desc",
                new String[]{String.valueOf(type)});
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), XSession.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The session with this other member (type 1) or room member (type 8), or null.
     */
    public static XSession querySession(int type, long otherId) {
        Cursor cursor = db().rawQuery("select data from chat_session where session_type=? and x_sid=?",
                new String[]{String.valueOf(type), String.valueOf(otherId)});
        try {
            // Only the first row is read; the primary key allows at most one.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), XSession.class) : null;
        } finally {
            cursor.close();
        }
    }

    public static void saveSession(XSession session) {
        ContentValues values = new ContentValues();
        values.put("session_type", session.session_type);
        values.put("x_sid", session.x_sid);
        values.put("unread", session.unread);
        values.put("weight", session.weight);
        values.put("time", session.time);
        values.put("data", gson.toJson(session));
        // CONFLICT_REPLACE makes this an upsert on (session_type, x_sid) that replaces the whole
        // row, JSON included.
        db().insertWithOnConflict("chat_session", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        EventBus.getDefault().post(new SessionUpdateEvent());
    }

    /**
     * Removes the session and its messages.
     */
    public static void deleteSession(XSession session) {
        db().delete("chat_session", "session_type=? and x_sid=?", key(session));
        db().delete("chat_message", "session_type=? and x_sid=?", key(session));
        EventBus.getDefault().post(new SessionUpdateEvent());
    }

    public static void clearUnread(XSession session) {
        // The caller's object is cleared every time. The stored row is rewritten, and the event
        // posted, only when it still has unread messages.
        session.unread = 0;
        XSession stored = querySession(session.session_type, session.x_sid);
        if (stored != null && stored.unread != 0) {
            stored.unread = 0;
            saveSession(stored);
        }
    }

    public static int getTotalUnread() {
        Cursor cursor = db().rawQuery("select sum(unread) from chat_session", null);
        try {
            // An aggregate query returns one row, so this sums the unread of every session of
            // every type.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---- messages

    /**
     * Stores the message (a new one when localId is 0, which then gets its row id) and makes it
     * the session's last message.
     */
    public static void updateMessage(XSession session, ChatMessage message, long localId) {
        ContentValues values = new ContentValues();
        values.put("session_type", session.session_type);
        values.put("x_sid", session.x_sid);
        values.put("time", message.time);
        // A positive localId updates that row in place, moving its time and session key along with
        // its JSON; 0 or less inserts a new row.
        if (localId > 0) {
            values.put("data", gson.toJson(message));
            db().update("chat_message", values, "local_id=?", new String[]{String.valueOf(localId)});
        } else {
            // The insert takes two steps because the JSON must contain the row id. The row goes in
            // with a "{}" placeholder and insert returns its id, say 42; localId becomes 42, and
            // the JSON holding localId 42 is written over the placeholder. A failed insert returns
            // -1, which then becomes localId.
            values.put("data", "{}");
            message.localId = db().insert("chat_message", null, values);
            ContentValues data = new ContentValues();
            data.put("data", gson.toJson(message));
            db().update("chat_message", data, "local_id=?", new String[]{String.valueOf(message.localId)});
        }
        session.x_msg = lastMessage(message);
        // Session time never moves back: a session at 100 that gets a message with time 90 keeps
        // 100.
        session.time = Math.max(session.time, message.time);
        // The caller's session object is saved as given, so its unread, weight and other fields
        // replace the stored ones.
        saveSession(session);
    }

    private static XMessage lastMessage(ChatMessage message) {
        // A null message gives a session with no last message, which deleteMessage needs when none
        // are left.
        if (message == null) {
            return null;
        }
        XMessage last = new XMessage();
        last.msg_id = message.msgId;
        last.from = message.senderId;
        last.msg_type = message.msgType;
        last.content = message.content;
        return last;
    }

    /**
     * The session's messages, oldest first.
     */
    public static List<ChatMessage> getMessages(XSession session) {
        List<ChatMessage> list = new ArrayList<>();
        // Messages with equal times are ordered by local_id, that is, by insertion order.
        Cursor cursor = db().rawQuery("select data from chat_message where session_type=? and x_sid=? order by time, local_id",
                key(session));
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), ChatMessage.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Removes one message (by its localId); the newest message left becomes the session's last one.
     */
    public static void deleteMessage(XSession session, ChatMessage message) {
        db().delete("chat_message", "local_id=?", new String[]{String.valueOf(message.localId)});
        List<ChatMessage> left = getMessages(session);
        // The last element is the newest in the same (time, local_id) order; an empty list leaves
        // x_msg null.
        session.x_msg = lastMessage(left.isEmpty() ? null : left.get(left.size() - 1));
        XSession stored = querySession(session.session_type, session.x_sid);
        if (stored == null) {
            EventBus.getDefault().post(new SessionUpdateEvent());
            return;
        }
        // Only x_msg is copied onto the stored session, so the caller's copy cannot overwrite the
        // stored unread count or weight here.
        stored.x_msg = session.x_msg;
        saveSession(stored);
    }

    public static void clearMessages() {
        // Session rows keep their x_msg, so each session still shows its old last message.
        db().delete("chat_message", null, null);
        EventBus.getDefault().post(new SessionUpdateEvent());
    }

    // ---- rooms

    public static ChatRoom queryRoom(long roomId, int type) {
        Cursor cursor = db().rawQuery("select data from chat_room where room_id=? and room_type=?",
                new String[]{String.valueOf(roomId), String.valueOf(type)});
        try {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), ChatRoom.class) : null;
        } finally {
            cursor.close();
        }
    }

    public static void insertRoom(ChatRoom room) {
        ContentValues values = new ContentValues();
        values.put("room_id", room.room_id);
        values.put("room_type", room.room_type);
        values.put("data", gson.toJson(room));
        // Rooms are upserted on (room_id, room_type), and unlike session writes this posts no
        // SessionUpdateEvent.
        db().insertWithOnConflict("chat_room", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
