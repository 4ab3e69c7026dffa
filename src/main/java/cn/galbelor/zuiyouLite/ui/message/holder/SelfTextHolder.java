/*
 * Renders a text message sent by the current user, showing a progress view while sending and a
 * resend button after a failure. bind records the message in boundMessage and draws it. Tapping
 * resend sets status 1 and passes the message to ChatSessionStore.updateMessage, then
 * PushManager.sendMessage. The SendCallback copies the result's status onto the message and
 * redraws only while this holder still shows it.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.PushManager;
import cn.galbelor.zuiyouLite.push.callback.SendCallback;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.rich.LineSpaceExtraCompatTextView;

import rx.functions.Action1;

public class SelfTextHolder extends ChatHolder {

    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.progres)
    View progres;
    @BindView(R.id.resend)
    View resend;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.content)
    LineSpaceExtraCompatTextView content;

    private ChatMessage boundMessage;

    public SelfTextHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }

    @Override
    public void bind(final ChatMessage message, int pos) {

        boundMessage = message;

        bindAvatar(message, pos, avatarView);

        // String.valueOf turns a null content into the text "null" rather than throwing.
        content.setText(String.valueOf(message.content));

        updateSendState(message.status);

        setAvatarClick(avatarView, new ProfileClickAction(
                session.session_type, message.senderId, message.senderAvatar, message.senderName));

        setClick(resend, new Action1<Void>() {
            @Override
            public void call(Void avoid) {
                // Setting status 1 first swaps the resend button for the progress view right away,
                // before the store update and the send begin.
                message.status = 1;
                updateSendState(message.status);

                ChatSessionStore.updateMessage(session, message, message.localId);

                PushManager.getInstance().sendMessage(session, message, new SendCallback() {
                    @Override
                    public void onSent(long id, ChatMessage temp_msg) {
                        // Views are only updated while this holder still shows the message, so a
                        // reused holder is not updated by an older send.
                        if (temp_msg.equals(message)) {
                            message.status = temp_msg.status;
                            if (boundMessage == message) {
                                updateSendState(temp_msg.status);
                            }
                        }
                    }

                    @Override
                    public void onFailed(long id, ChatMessage temp_msg) {
                        // The status is stored on the message whenever the callback concerns it,
                        // so a later bind of the same message shows the failure even if this
                        // holder was reused meanwhile.
                        if (temp_msg.equals(message)) {
                            message.status = temp_msg.status;
                            if (boundMessage == message) {
                                updateSendState(temp_msg.status);
                            }
                        }
                    }
                });

            }
        });

        setLongPressListener(content, new MessageMenuAction(message, content.getContext()));
    }

    // 0: sent, 1: sending, 2: failed
    public void updateSendState(int send_state) {
        if (send_state == 0) {
            progres.setVisibility(View.GONE);
            // INVISIBLE keeps the resend button's space reserved in the layout while hidden,
            // whereas the progress view is removed with GONE.
            resend.setVisibility(View.INVISIBLE);
        } else if (send_state == 1) {
            progres.setVisibility(View.VISIBLE);
            resend.setVisibility(View.INVISIBLE);
        } else if (send_state == 2) {
            progres.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);
        }
    }
}
