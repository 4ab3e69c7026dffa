/*
 * Binds MessageTabFragment's pager, indicator and title fields, wires the back view to onClick,
 * and undoes all of it in unbind. The back listener is a DebouncingOnClickListener, so rapid
 * repeated taps reach onClick once instead of once per tap. viewBack is kept as a field so that
 * unbind can detach its listener and drop the view. The target is cleared first, so a second
 * unbind throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class MessageTabFragment_ViewBinding implements Unbinder {
    private MessageTabFragment target;

    private View viewBack;

    @UiThread
    public MessageTabFragment_ViewBinding(final MessageTabFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.msg_viewpager, "field 'viewPager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        viewBack = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.indicator = null;
        target.mTitle = null;

        // Removing the listener stops the retained back view from calling into the released
        // fragment.
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
