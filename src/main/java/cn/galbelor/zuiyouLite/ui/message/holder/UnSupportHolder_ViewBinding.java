/*
 * Looks up UnSupportHolder's avatar and content views by id and class when constructed, and unbind
 * nulls both fields. target is cleared first, so unbind can run only once; a second call throws
 * IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class UnSupportHolder_ViewBinding implements Unbinder {

    public UnSupportHolder_ViewBinding(UnSupportHolder target, View source) {
        this.target = target;
        target.avatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatar'", AvatarView.class);
        target.content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
        UnSupportHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.content = null;
    }

    private UnSupportHolder target;
}
