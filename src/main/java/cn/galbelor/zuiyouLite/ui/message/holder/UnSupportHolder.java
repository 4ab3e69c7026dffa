/*
 * Shows a placeholder row for a message this list cannot render. The avatar is loaded from the
 * user id, and the content shows the message's unsupportedText. A profile click action built from
 * the session and the message is attached to the avatar.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class UnSupportHolder extends ChatHolder {

    @BindView(R.id.avatar_view)
    AvatarView avatar;
    @BindView(R.id.content)
    TextView content;

    public UnSupportHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        ButterKnife.bind(itemView);
    }

    @Override
    public void bind(ChatMessage chatMessage, int position) {
        // Unlike TextHolder, no note view is drawn and no long-press menu is attached.
        avatar.setAvatarById(chatMessage.userId);
        content.setText(String.valueOf(chatMessage.unsupportedText));
        String photoUrl = chatMessage.photoUrl;
        setAvatarClick(avatar, new ProfileClickAction(session.session_type, chatMessage.sessionId, chatMessage.userId, photoUrl));
    }
}
