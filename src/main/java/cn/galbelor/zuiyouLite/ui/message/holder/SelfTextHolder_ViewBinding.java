/*
 * The constructor finds each of the holder's five views in the inflated row by id and keeps the
 * holder. unbind clears those same fields and the kept holder, and may run only once per binding.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;
import cn.galbelor.zuiyouLite.widget.rich.LineSpaceExtraCompatTextView;

public class SelfTextHolder_ViewBinding implements Unbinder {

    /**
     * Fills the holder's view fields from the inflated row, matching each by resource id.
     */
    public SelfTextHolder_ViewBinding(SelfTextHolder target, View source) {
        this.target = target;
        // findRequiredView throws when the row lacks the id, naming the field in the message, so a
        // layout missing any of these views fails as soon as the holder is bound.
        target.avatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", WebImageView.class);
        target.progres = butterknife.internal.Utils.findRequiredView(source, R.id.progres, "field 'progres'");
        target.resend = butterknife.internal.Utils.findRequiredView(source, R.id.resend, "field 'resend'");
        target.avatarView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
        target.content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LineSpaceExtraCompatTextView.class);
    }

    @Override
    public void unbind() {
        SelfTextHolder target = this.target;
        // target is nulled by the first unbind, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.progres = null;
        target.resend = null;
        target.avatarView = null;
        target.content = null;
    }

    private SelfTextHolder target;
}
