/*
 * Renders an image message sent by the current user, with a resend button for failed sends. bind
 * records the message in boundMessage, shows the avatar and send state, and binds the image from
 * the content's id, local path, size, format and thumbnail domains. Tapping resend marks the
 * message as sending, then hands it to ChatSessionStore.updateMessage and PushManager.sendMessage.
 * The SendCallback redraws only while boundMessage is still that same object.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.PushManager;
import cn.galbelor.zuiyouLite.push.callback.SendCallback;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.CornerRelativeLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.generic.RoundingParams;

import org.json.JSONObject;

import rx.functions.Action1;

public class SelfImageHolder extends ChatHolder {

    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.image)
    WebImageView image;
    @BindView(R.id.resend)
    View resend;
    @BindView(R.id.image_stroke)
    CornerRelativeLayout cornerRelativeLayout;

    /**
     * The message last passed to bind. Send callbacks compare it with == because the holder may
     * have been rebound to another message while a resend was in flight.
     */
    private ChatMessage boundMessage;

    public SelfImageHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        applyColors();
    }

    private void applyColors() {
        cornerRelativeLayout.setStrokeColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.stroke_chat_image));
        image.getHierarchy().setPlaceholderImage(skin.support.content.res.SkinCompatResources.getInstance().c(R.color.image_placeholder));
        image.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
    }

    @Override
    public void bind(final ChatMessage message, int image_index) {
        boundMessage = message;
        bindAvatar(message, image_index, avatarView);
        updateSendState(message.status);

        Object object = parseJson(message.content);
        if (object instanceof JSONObject) {
            JSONObject json_data = (JSONObject) object;
            long id = json_data.optLong("id");
            // Unlike ImageHolder, the "path" from the content is also handed to bindImage; a
            // missing key gives an empty string.
            String path = json_data.optString("path");
            int w = json_data.optInt("w");
            int h = json_data.optInt("h");
            String fmt = json_data.optString("fmt");
            String thumb = json_data.optString("domains_thumbnail");

            bindImage(this.image, fmt, id, path, w, h, thumb);

            // In Fresco's corner order the 2dp radius falls on the bottom-right corner here, where
            // ImageHolder puts it on the top-left.
            RoundingParams roundingParams = new RoundingParams().setCornersRadii(
                    DensityUtil.dpToPx(10.0f),
                    DensityUtil.dpToPx(10.0f),
                    DensityUtil.dpToPx(2.0f),
                    DensityUtil.dpToPx(10.0f));
            image.getHierarchy().setRoundingParams(roundingParams);
        }

        setAvatarClick(avatarView, new ProfileClickAction(
                session.session_type, message.senderId, message.senderAvatar, message.senderName));

        setClick(resend, new Action1<Void>() {
            @Override
            public void call(Void avoid) {
                // Status 1 is set and shown before the send starts, so the resend button hides at
                // once and cannot be tapped again mid-send.
                message.status = 1;
                updateSendState(message.status);

                ChatSessionStore.updateMessage(session, message, message.localId);

                PushManager.getInstance().sendMessage(session, message, new SendCallback() {
                    @Override
                    public void onSent(long id, ChatMessage temp_msg) {
                        // equals ties the callback to this message, and the identity check skips
                        // all updates, including copying the status, once the holder shows another
                        // message. The content is then parsed again, so the image is rebound from
                        // what message.content holds after sending.
                        if (temp_msg.equals(message) && boundMessage == message) {

                            Object object = parseJson(message.content);
                            if (object instanceof JSONObject) {
                                JSONObject json_data = (JSONObject) object;
                                long id2 = json_data.optLong("id");
                                String path = json_data.optString("path");
                                int w = json_data.optInt("w");
                                int h = json_data.optInt("h");
                                String fmt = json_data.optString("fmt");
                                String thumb = json_data.optString("domains_thumbnail");

                                bindImage(SelfImageHolder.this.image, fmt, id2, path, w, h, thumb);
                            }

                            message.status = temp_msg.status;
                            updateSendState(temp_msg.status);
                        }
                    }

                    @Override
                    public void onFailed(long id, ChatMessage temp_msg) {
                        // On failure the status is copied onto the message even if the holder has
                        // moved on; views update only while it is still bound.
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

        setLongPressListener(image, new MessageMenuAction(message, image.getContext()));
    }

    // 0: sent, 1: sending, 2: failed
    public void updateSendState(int send_state) {
        // A status other than 0, 1 or 2 leaves the resend button's visibility unchanged.
        if (send_state == 0) {
            resend.setVisibility(View.GONE);
        } else if (send_state == 1) {
            resend.setVisibility(View.GONE);
        } else if (send_state == 2) {
            resend.setVisibility(View.VISIBLE);
        }
    }
}
