/*
 * Binds TimeHolder's single content TextView from the row view by id, throwing if it is missing or
 * of another type. unbind clears it and throws if called a second time.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;

public class TimeHolder_ViewBinding implements Unbinder {

    public TimeHolder_ViewBinding(TimeHolder target, View source) {
        this.target = target;
        target.content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
        TimeHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
    }

    private TimeHolder target;
}
