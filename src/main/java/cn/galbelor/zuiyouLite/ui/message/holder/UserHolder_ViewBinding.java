/*
 * Binds the seven view fields of UserHolder from its row view and clears them on unbind. Six
 * fields are looked up with a required type check. click_area is fetched as a plain View, so any
 * view class is accepted there. A missing id throws during construction, and a repeated unbind
 * throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class UserHolder_ViewBinding implements Unbinder {

    public UserHolder_ViewBinding(UserHolder target, View source) {
        this.target = target;
        target.msgNoteView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
        target.avatarView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
        // Two avatar fields coexist: avatarView uses the avatar_view id as an AvatarView, while
        // avatar uses the separate avatar id as a WebImageView.
        target.avatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
        target.content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.thumb = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", WebImageView.class);
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.click_area = butterknife.internal.Utils.findRequiredView(source, R.id.click_area, "field 'click_area'");
    }

    @Override
    public void unbind() {
        UserHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields is what makes the repeat-call check above work.
        this.target = null;

        target.msgNoteView = null;
        target.avatarView = null;
        target.avatar = null;
        target.content = null;
        target.thumb = null;
        target.title = null;
        target.click_area = null;
    }

    private UserHolder target;
}
