/*
 * Connects TextHolder's three view fields to the row view and disconnects them again. The
 * constructor looks each field up by id and class. unbind nulls the fields, so the holder stops
 * referencing the views.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class TextHolder_ViewBinding implements Unbinder {

    public TextHolder_ViewBinding(TextHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // so a layout missing any of these ids fails here.
        target.msgNoteView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
        target.avatarView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
        target.content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
        TextHolder target = this.target;
        // target is cleared before the fields, so a second unbind call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgNoteView = null;
        target.avatarView = null;
        target.content = null;
    }

    private TextHolder target;
}
