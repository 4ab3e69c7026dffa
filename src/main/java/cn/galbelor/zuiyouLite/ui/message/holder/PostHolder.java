/*
 * Renders a shared-post chat message. bind sets avatar, note and the avatar's profile click first,
 * then walks the JSON content level by level. Its "msg" sets the caption, and a "data" object goes
 * to bindSubject when message.type is 9. Otherwise the "post" inside data supplies the title and
 * first image thumbnail, and the click area opens the post detail for type 6. A missing level ends
 * bind early, leaving later views as they were.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.solvevio.json.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class PostHolder extends ChatHolder {

    @BindView(R.id.msg_note_view)
    MsgNoteView msgNoteView;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.avatar)
    WebImageView avatar;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.thumb)
    WebImageView thumb;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.click_area)
    View click_area;

    protected PostHolder() {
        super(null);
    }

    public PostHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }

    @Override
    public void bind(final ChatMessage message, int pos) {
        bindAvatar(message, pos, avatarView);
        bindNote(message, msgNoteView);
        String from = message.senderName;
        // The avatar click is set before any parsing, so it is in place even when bind returns
        // early below.
        setAvatarClick(avatarView, new ProfileClickAction(session.session_type, message.senderId, message.senderAvatar, from));

        Object object = parseJson(message.content);
        if (!(object instanceof JSONObject)) {
            return;
        }

        JSONObject ext_json = (JSONObject) object;
        String msg = ext_json.optString("msg");
        if (TextUtils.isEmpty(msg)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(msg);
        }

        JSONObject obj_data = ext_json.optJSONObject("data");
        if (obj_data == null) {
            return;
        }

        if (message.type == 9) {
            bindSubject(message, obj_data.optJSONObject("subject"));
        } else {
            final long pid = obj_data.optLong("pid");
            final long tid = obj_data.optLong("tid");
            JSONObject post = obj_data.optJSONObject("post");
            // Returning here happens before the title, thumbnail and click area are touched.
            if (post == null) {
                return;
            }
            String str_title = post.optString("content");
            if (TextUtils.isEmpty(str_title)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(str_title);
            }

            JSONArray imgs = post.optJSONArray("imgs");
            // With no images the thumb is cleared. setController(null) drops the earlier image
            // request and reset() clears the hierarchy before the chat_image_holder placeholder is
            // set, so a recycled holder shows no previous post's picture.
            if (imgs == null || imgs.length() == 0) {
                thumb.setController(null);
                thumb.getHierarchy().reset();
                thumb.getHierarchy().setPlaceholderImage(R.drawable.chat_image_holder);
            } else {
                // Only the first "imgs" entry is used. It is mapped to ServerImageBean with
                // JsonHelper, and if that throws, the stack trace is printed and the thumb keeps
                // its current image.
                JSONObject je = imgs.optJSONObject(0);
                try {
                    ServerImageBean img = JsonHelper.fromJsonObject(
                            je,
                            ServerImageBean.class);
                    thumb.setWebImage(ImageUrls.fromId(img.id, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For type 8 the title text is emptied after being set above; its visibility stays as
            // chosen there.
            if (message.type == 8) {
                title.setText("");
            }

            setClick(click_area, new Action1<Void>() {
                @Override
                public void call(Void avoid) {
                    // click_area becomes null once unbind clears the bindings, so the action
                    // checks it before use.
                    if (click_area == null || click_area.getContext() == null) {
                        return;
                    }
                    if (message.type == 6) {
                        ActivitySlideDetail.startDetail(click_area.getContext(), null, pid, "chat");
                    }
                }
            });
        }
    }

    private void bindSubject(ChatMessage message, JSONObject subject) {

    }
}
