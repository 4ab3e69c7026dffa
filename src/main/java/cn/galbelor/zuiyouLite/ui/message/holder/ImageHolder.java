/*
 * Renders an incoming image chat message. The constructor applies skin colors to the image and its
 * stroke frame. Each bind fills the avatar and note, then reads the image's id, size, format and
 * thumbnail domains from the message's JSON content and passes them to bindImage with rounded
 * corners. Tapping the avatar opens the sender's profile through ProfileClickAction, and a long
 * press on the image opens MessageMenuAction for that message.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.CornerRelativeLayout;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.facebook.drawee.generic.RoundingParams;

import org.json.JSONObject;

public class ImageHolder extends ChatHolder {

    @BindView(R.id.msg_note_view)
    MsgNoteView msgNoteView;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.image)
    WebImageView image;
    @BindView(R.id.image_stroke)
    CornerRelativeLayout cornerRelativeLayout;

    public ImageHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        // Colors are set once per holder here rather than in bind, so each later bind of a
        // recycled holder keeps them.
        applyColors();
    }

    private void applyColors() {
        image.getHierarchy().setPlaceholderImage(skin.support.content.res.SkinCompatResources.getInstance().c(R.color.image_placeholder));
        image.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        cornerRelativeLayout.setStrokeColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.stroke_chat_image));
    }

    @Override
    public void bind(final ChatMessage message, int image_index) {
        bindAvatar(message, image_index, avatarView);
        bindNote(message, msgNoteView);

        Object object = parseJson(message.content);
        if (object instanceof JSONObject) {
            JSONObject json_data = (JSONObject) object;
            // Missing keys fall back to org.json defaults: 0 for id, w and h, and an empty string
            // for fmt and domains_thumbnail. For example, content {"id":5,"w":300,"h":200} gives
            // bindImage(image, "", 5, null, 300, 200, "").
            long id = json_data.optLong("id");
            int w = json_data.optInt("w");
            int h = json_data.optInt("h");
            String fmt = json_data.optString("fmt");
            String thumb = json_data.optString("domains_thumbnail");

            bindImage(this.image, fmt, id, null, w, h, thumb);

            // Fresco's corner order is top-left, top-right, bottom-right, bottom-left, so only the
            // top-left corner gets the small 2dp radius and the other three get 10dp.
            RoundingParams roundingParams = new RoundingParams().setCornersRadii(
                    DensityUtil.dpToPx(2.0f),
                    DensityUtil.dpToPx(10.0f),
                    DensityUtil.dpToPx(10.0f),
                    DensityUtil.dpToPx(10.0f));
            image.getHierarchy().setRoundingParams(roundingParams);
        }

        setAvatarClick(avatarView, new ProfileClickAction(
                session.session_type,
                message.senderId,
                message.senderAvatar,
                message.senderName));

        setLongPressListener(image, new MessageMenuAction(message, image.getContext()));
    }
}
