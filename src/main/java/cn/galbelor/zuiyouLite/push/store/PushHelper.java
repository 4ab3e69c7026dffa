package cn.galbelor.zuiyouLite.push.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.database.DataBase;
import cn.galbelor.zuiyouLite.push.data.Notify;

import com.solvevio.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The local notification store (likes, comments, follows sent over the push connection), keyed by
 * (owner, id, time, subtype), plus the followers the follow notifications brought.
 */
public final class PushHelper {

    public static final String[] CREATE_TABLES = {
            "CREATE TABLE notify (owner integer, id integer, time integer, subtype integer, read integer, status integer, data text, PRIMARY KEY (owner, id, time, subtype));",
            "CREATE TABLE follower (owner integer, mid integer, PRIMARY KEY (owner, mid));",
    };

    private PushHelper() {
    }

    private static SQLiteDatabase db() {
        return DataBase.getDatabase();
    }

    private static String[] key(long owner, long id, long time) {
        return new String[]{String.valueOf(owner), String.valueOf(id), String.valueOf(time)};
    }

    /**
     * Stores a notification for its owner and counts it on the unread badges: subtype 10 a like,
     * 100 a follow, any other a comment.
     */
    public static void publishNotify(Notify notify) {
        if ((notify.members == null || notify.members.length() == 0) && notify.member != null) {
            // the rows name their members from members (Notify.Builder sets only member)
            notify.members = new JSONArray().put(notify.member);
        }
        ContentValues values = new ContentValues();
        values.put("owner", notify.owner);
        values.put("id", notify.id);
        values.put("time", notify.time);
        values.put("subtype", notify.subtype);
        values.put("read", notify.read ? 1 : 0);
        values.put("status", notify.status);
        values.put("data", toJson(notify).toString());
        db().insertWithOnConflict("notify", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (!notify.read) {
            MsgBadgeManager.getInstance().addNotify(notify.subtype == 10 ? 1 : 0,
                    notify.subtype != 10 && notify.subtype != 100 ? 1 : 0, notify.subtype == 100 ? 1 : 0);
        }
    }

    /**
     * The owner's notifications with this status, newest first; read ones only when includeRead.
     */
    public static List<Notify> queryNotifications(Long owner, int status, boolean includeRead) {
        List<Notify> list = new ArrayList<>();
        Cursor cursor = db().rawQuery("select data, read from notify where owner=? and status=?"
                        + (includeRead ? "" : " and read=0") + " order by time desc",
                new String[]{String.valueOf(owner), String.valueOf(status)});
        try {
            while (cursor.moveToNext()) {
                Notify notify = fromJson(JsonHelper.parseJsonObject(cursor.getString(0)));
                notify.read = cursor.getInt(1) != 0;
                list.add(notify);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void markRead(long owner, long id, long time) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        db().update("notify", values, "owner=? and id=? and time=?", key(owner, id, time));
    }

    public static void deleteNotify(long owner, long id, long time) {
        db().delete("notify", "owner=? and id=? and time=?", key(owner, id, time));
    }

    /**
     * The member has seen the list: every notification of theirs counts as read from now on.
     */
    public static void updateSyncState(long owner) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        db().update("notify", values, "owner=?", new String[]{String.valueOf(owner)});
    }

    /**
     * A guest has no messages: what a signed-out member left behind is removed.
     */
    public static void syncGuestState(boolean isGuest) {
        if (!isGuest) {
            return;
        }
        db().delete("notify", null, null);
        db().delete("chat_session", null, null);
        db().delete("chat_message", null, null);
    }

    public static void addFollow(long owner, long mid) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("mid", mid);
        db().insertWithOnConflict("follower", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stores the follower's new state (e.g. followed back) in their follow notification.
     */
    public static void postFollowNotify(long owner, long id, long time, JSONObject newer) {
        Cursor cursor = db().rawQuery("select data from notify where owner=? and id=? and time=?", key(owner, id, time));
        try {
            while (cursor.moveToNext()) {
                JSONObject json = JsonHelper.parseJsonObject(cursor.getString(0));
                json.put("newer", newer);
                ContentValues values = new ContentValues();
                values.put("data", json.toString());
                db().update("notify", values, "owner=? and id=? and time=?", key(owner, id, time));
            }
        } catch (JSONException ignore) {
            // put only fails on a null key
        } finally {
            cursor.close();
        }
    }

    private static JSONObject toJson(Notify n) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", n.id).put("type", n.type).put("subtype", n.subtype).put("pid", n.pid)
                    .put("rid", n.rid).put("tid", n.tid).put("vid", n.vid).put("prid", n.prid)
                    .put("did", n.did).put("thumbnail", n.thumbnail).put("owner", n.owner)
                    .put("time", n.time).put("imageType", n.imageType).put("content", n.content)
                    .put("brief", n.brief).put("like", n.like).put("vote", n.vote)
                    .put("review", n.review).put("danmaku", n.danmaku).put("share", n.share)
                    .put("member", n.member).put("members", n.members).put("src", n.src)
                    .put("newer", n.newer).put("status", n.status);
        } catch (JSONException ignore) {
            // keys are never null
        }
        return json;
    }

    /**
     * Fields are set directly, since the Builder maps some of them crosswise.
     */
    private static Notify fromJson(JSONObject j) {
        Notify n = new Notify.Builder().build();
        n.id = j.optLong("id");
        n.type = j.optInt("type");
        n.subtype = j.optInt("subtype");
        n.pid = j.optLong("pid");
        n.rid = j.optLong("rid");
        n.tid = j.optLong("tid");
        n.vid = j.optLong("vid");
        n.prid = j.optLong("prid");
        n.did = j.optLong("did");
        n.thumbnail = j.optLong("thumbnail");
        n.owner = j.optLong("owner");
        n.time = j.optLong("time");
        n.imageType = j.optInt("imageType");
        n.content = j.optString("content", null);
        n.brief = j.optString("brief", null);
        n.like = j.optInt("like");
        n.vote = j.optInt("vote");
        n.review = j.optInt("review");
        n.danmaku = j.optInt("danmaku");
        n.share = j.optInt("share");
        n.member = j.optJSONObject("member");
        JSONArray members = j.optJSONArray("members");
        n.members = members == null ? new JSONArray() : members;
        n.src = j.optJSONObject("src");
        n.newer = j.optJSONObject("newer");
        n.status = j.optInt("status", 1);
        return n;
    }
}
