/*
 * Renders a link-share chat message. bind fills avatar and note. When the content parses to a
 * JSONObject, it shows the title, thumbnail and optional message text, and the click area opens
 * the link through WebLinkAction. For any other content it shows that value as text and gives the
 * click area an action that does nothing.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import org.json.JSONObject;

import rx.functions.Action1;

public class LinkHolder extends ChatHolder {

    @BindView(R.id.msg_note_view)
    MsgNoteView msgNoteView;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.thumb)
    WebImageView thumb;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.click_area)
    View click_area;

    public LinkHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }

    @Override
    public void bind(final ChatMessage message, int pos) {
        bindAvatar(message, pos, avatarView);
        bindNote(message, msgNoteView);
        final Object object = parseJson(message.content);
        if (object instanceof JSONObject) {
            final JSONObject content_json = (JSONObject) object;
            String str_title = content_json.optString("title");
            final String str_link = content_json.optString("link");
            String img = content_json.optString("img");
            String msg = content_json.optString("msg");

            // A missing "msg" key yields an empty string from optString, so it hides the text view
            // the same way an empty value does; GONE also removes the view's space under the
            // title.
            if (TextUtils.isEmpty(msg)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(msg);
            }

            thumb.setImageURI(img);
            title.setText(str_title);

            setClick(click_area, new WebLinkAction(str_title, str_link));

        } else {

            // parseJson can yield something other than a JSONObject: a non-null value is shown as
            // its String.valueOf text, and null hides the view. Thumbnail and title are left
            // untouched in this branch.
            if (object == null) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(String.valueOf(object));
            }

            // plain content has no link to open
            setClick(click_area, new Action1<Void>() {
                @Override
                public void call(Void avoid) {

                }
            });
        }
    }


}
