/*
 * Wires a PushNotifyPermissionDialog to its layout. The constructor finds the close icon, title,
 * description and OK button inside the given source view, and stores the first three in the
 * dialog's fields. It also sends debounced taps on the close icon and OK button to clickClose and
 * clickConfirmed. unbind undoes this by clearing those fields and removing both listeners.
 */
package cn.galbelor.zuiyouLite.push.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class PushNotifyPermissionDialog_ViewBinding implements Unbinder {
    private PushNotifyPermissionDialog target;

    /**
     * Kept only so unbind can remove the click listeners set on these views.
     */
    private View viewClose;

    private View viewBtnOk;

    public PushNotifyPermissionDialog_ViewBinding(final PushNotifyPermissionDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description string when the id is missing, so the
        // layout must contain all four ids.
        view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'clickClose'");
        target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClose();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descTv'", TextView.class);
        // The OK button is bound only for its click; no dialog field receives it.
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'clickConfirmed'");
        viewBtnOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickConfirmed();
            }
        });
    }

    @Override
    public void unbind() {
        PushNotifyPermissionDialog target = this.target;
        // The target reference is cleared right after this check, so a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.titleTv = null;
        target.descTv = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;
    }
}
