/*
 * Builds or reuses a chat session and opens ChatActivity with it in the "session" extra. For a
 * member chat or a room chat, it looks up a stored session by type and the other user's id, and
 * fills a new one with defaults if none is found. It then always rewrites the other-party fields
 * before calling startChatActivity. The notification path instead parses JSON content and starts
 * the activity directly.
 */
package cn.galbelor.zuiyouLite.ui.message.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.json.notify.NotifySessionJson;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.data.ChatRoom;
import cn.galbelor.zuiyouLite.push.data.ChatUser;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.ui.message.ChatActivity;

import com.solvevio.json.JsonHelper;

public final class ChatOpener {

    /**
     * showPanel is passed on as the keyboard flag of startChatActivity.
     */
    public static void openChatWithMember(Context context, MemberInfoBean memberInfoBean, boolean showPanel) {
        ChatUser xOther, xMask;
        MemberInfoBean myself = AppStore.getAccountManager().getMemberInfo();

        // The lookup uses type 1 and the member id. Only a newly built session gets x_mask from
        // the logged-in account, so a stored session keeps the mask it already has.
        XSession session = ChatSessionStore.querySession(1, memberInfoBean.id);
        if (session == null) {
            session = new XSession();
            session.session_type = 1;

            xMask = new ChatUser();
            xMask.id = myself.id;
            xMask.avatar = myself.avatarId;
            xMask.gender = myself.gender;
            xMask.name = myself.nickName;

            session.x_mask = xMask;
            session.x_room = new ChatRoom();
            session.unread = 0;
            session.weight = 0;
            // Time is kept in whole seconds: 1234567 ms becomes 1234.
            session.time = System.currentTimeMillis() / 1000;
        }

        // x_other is rebuilt on every call, even for a stored session, so the member's current
        // name, avatar and gender replace any older copy. x_sid always equals the other user's id.
        xOther = new ChatUser();
        xOther.id = memberInfoBean.id;
        xOther.avatar = memberInfoBean.avatarId;
        xOther.gender = memberInfoBean.gender;
        xOther.name = memberInfoBean.nickName;

        session.x_other = xOther;
        session.x_sid = xOther.id;

        startChatActivity(context, session, showPanel);
    }

    public static void startChatActivity(Context context, XSession session, boolean showKeyBoard) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("session", session);
        intent.putExtra("_show_keyboard", showKeyBoard);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, needs NEW_TASK or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openChatFromNotify(Context context, String content) {
        // Empty content, JSON that does not parse, and JSON with no session all return silently
        // without opening anything.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NotifySessionJson json = JsonHelper.fromJson(content, NotifySessionJson.class);
        if (json == null || json.session == null) {
            return;
        }

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("session", json.session);
        intent.putExtra("random", json.random);
        intent.putExtra("OPEN_FROM_NOTIFICATION", json.fromNotify);
        // CLEAR_TOP closes any activities above an existing ChatActivity in the task instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The room is looked up by id with type 8. If it is missing, a room is built whose mask uses
     * maskId (not the account id) with the account's profile, and it is inserted so later calls
     * find it.
     */
    public static void openChatRoom(Context context, ChatUser xOther, long maskId, long roomId, String roomName){

        ChatRoom chatRoom = ChatSessionStore.queryRoom(roomId, 8);
        if (chatRoom == null) {
            chatRoom = new ChatRoom();
            chatRoom.room_id = roomId;
            chatRoom.room_type = 8;
            chatRoom.room_name = roomName;

            ChatUser mine = new ChatUser();
            mine.id = maskId;
            MemberInfoBean ui = AppStore.getAccountManager().getMemberInfo();
            mine.avatar = ui.avatarId;
            mine.gender = ui.gender;
            mine.name = ui.nickName;

            chatRoom.room_mask = mine;
            ChatSessionStore.insertRoom(chatRoom);
        }

        // The session is keyed by type 8 and the other user's id, not by the room id.
        XSession session = ChatSessionStore.querySession(8, xOther.id);
        if (session == null) {
            session = new XSession();
            session.session_id = 0;
            session.unread = 0;
            session.time = System.currentTimeMillis() / 1000;
            session.status = 0;
            session.weight = 0;
        }

        // These fields are set after the null check, so a stored session is also bound again to
        // this room and its mask. Room chats always open with the keyboard shown.
        session.session_type = 8;
        session.x_other = xOther;
        session.x_room_id = chatRoom.room_id;
        session.x_room = chatRoom;
        session.x_mask = chatRoom.room_mask;
        session.x_sid = xOther.id;

        startChatActivity(context, session, true);
    }
}
