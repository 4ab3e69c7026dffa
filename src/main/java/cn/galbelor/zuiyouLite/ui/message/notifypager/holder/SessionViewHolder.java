/*
 * Binds a chat-session row: avatar, nickname with an official icon, unread badge and a one-line
 * preview of the last message. Tapping the row clears the unread count in the store and in memory,
 * opens the chat and refreshes the global badge. Tapping the avatar may open the other member's
 * profile. Long-press delete is not attached for official sessions.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.data.XMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.manager.ChatOpener;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;
import cn.galbelor.zuiyouLite.widget.NickView;

import com.solvevio.json.JsonHelper;

public class SessionViewHolder extends NotifyViewHolder {

    AvatarView avatarView;
    NickView nickView;
    BadgeTextView badgeView;
    AppCompatTextView contentView;

    private Activity activity;

    public SessionViewHolder(View view, Activity activity) {
        super(view);

        this.activity = activity;

        avatarView = (AvatarView) view.findViewById(R.id.avatar_view);
        nickView = (NickView) view.findViewById(R.id.name);
        badgeView = (BadgeTextView) view.findViewById(R.id.crumb);
        contentView = (AppCompatTextView) view.findViewById(R.id.content);
    }

    @Override
    public void bind(final NotifyItem item) {
        // bindSession reads the session's fields directly, so bind expects the item to carry a
        // non-null session.
        XSession session = item.getSession();
        bindSession(session);
        bindClick(itemView, session);
        bindLongPress(itemView, nickView, item);
    }

    private void bindSession(final XSession session) {
        if (session.x_other != null) {
            avatarView.setAvatarById(session.x_other.avatar);
            avatarView.setOnClickListener(view -> bindOpenChat(session, view));
            nickView.setNick(session.x_other.name);
            if (session.x_other.official == 1) {
                nickView.addIconView(R.drawable.ic_notification_official_logo, 1);
            }
        } else {
            // With no other party the nickname is blanked; the avatar and its click are left as
            // before.
            nickView.setNick("");
        }

        badgeView.setBadgeCountForce(session.unread);

        // Own last messages get a "me : " prefix before the preview.
        String prefix = session.isSelfMsg() ? "me : " : "";
        // Preview order: no message or an unsupported type shows the unsupported text, type 2
        // shows "[pic]", and other supported types use previewText.
        if (session.x_msg == null) {
            contentView.setText(StringRes.getString3(R.string.unsupport_chat));
        } else if (session.x_msg.msg_type == 2) {
            contentView.setText(String.format("%s[pic]", prefix));
        } else if (XMessage.isSupport(session.x_msg.msg_type)) {
            contentView.setText(String.format("%s%s", prefix, previewText(session.x_msg)));
        } else {
            contentView.setText(StringRes.getString3(R.string.unsupport_chat));
        }
    }

    private void bindOpenChat(XSession session, View view) {
        // Only session_type 1 opens a profile, and only when x_sid differs from the logged-in user
        // id; the profile is opened by x_other.id.
        if (session.session_type == 1) {
            if (session.x_sid != AppStore.getAccountManager().getUserId()) {
                MemberInfoBean bean = new MemberInfoBean();
                bean.id = session.x_other.id;
                bean.avatarId = session.x_other.avatar;
                bean.nickName = session.x_other.name;
                MemberProfileActivity.open(avatarView.getContext(), bean.id);
            }
        }
    }

    /**
     * Empty content gives "" before the type is checked. Type 1 returns the raw text and type 3
     * returns "[sound]". Any other type is read as a JSON object's "msg" field, and if parsing
     * throws, the raw content is returned.
     */
    private String previewText(XMessage message) {
        if (message == null) {
            return "";
        }

        String content = message.content;
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        if (1 == message.msg_type) {
            return content;
        } else if (3 == message.msg_type) {
            return "[sound]";
        }

        try {
            return JsonHelper.parseJsonObject(content).getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private void bindClick(View view, final XSession session) {
        if (session == null || view == null) {
            return;
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unread is cleared in the store, on the in-memory session and on the badge before
                // the chat opens, so the row shows zero at once; the global unread count is
                // refreshed last.
                ChatSessionStore.clearUnread(session);

                session.unread = 0;
                badgeView.setBadgeCount(0);
                ChatOpener.startChatActivity(itemView.getContext(), session, false);

                MsgBadgeManager.getInstance().updateUnreadCount();
            }
        });
    }

    // 官方会话不支持长按删除
    @Override
    protected void bindLongPress(final View target, final View anchor, final NotifyItem item) {
        // Rows without a session get no long-press menu.
        if (item.getSession() == null) {
            return;
        }

        if (item.getSession().x_other != null && item.getSession().x_other.official == 1) {
            return;
        }

        super.bindLongPress(target, anchor, item);
    }
}
