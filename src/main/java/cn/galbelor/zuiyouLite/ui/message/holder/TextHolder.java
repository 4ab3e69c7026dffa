/*
 * Fills a text chat row. The inherited helpers draw the sender avatar and the note view, and the
 * content TextView shows the message text. bind then attaches an avatar click action and a
 * long-press menu action, both built from the same ChatMessage.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class TextHolder extends ChatHolder {

    @BindView(R.id.msg_note_view)
    MsgNoteView msgNoteView;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.content)
    TextView content;

    public TextHolder(ViewGroup parent, int resource) {
        super(parent, resource);
    }

    @Override
    public void bind(ChatMessage chatMessage, int position) {
        bindAvatar(chatMessage, position, avatarView);
        bindNote(chatMessage, msgNoteView);

        content.setText(String.valueOf(chatMessage.content));

        String photoUrl = chatMessage.photoUrl;
        // The profile action carries the session type from the inherited session field, plus the
        // message's session id, user id and photo URL.
        setAvatarClick(avatarView, new ProfileClickAction(session.session_type, chatMessage.sessionId, chatMessage.userId, photoUrl));
        setLongPressListener(content, new MessageMenuAction(chatMessage, content.getContext()));
    }
}
