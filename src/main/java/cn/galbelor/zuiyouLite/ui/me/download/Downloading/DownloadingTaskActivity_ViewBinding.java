/*
 * Wires the three trend entry rows of DownloadingTaskActivity to its onClick method and detaches
 * them on unbind. The constructor looks up each view as required in the source view and installs a
 * debouncing listener that forwards the click. The fields keep those views so unbind can clear
 * their listeners. unbind works once; a second call finds target null and throws.
 */
package cn.galbelor.zuiyouLite.ui.me.download.Downloading;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class DownloadingTaskActivity_ViewBinding implements Unbinder {
    private DownloadingTaskActivity target;

    private View emosiLayout;
    private View musikLayout;
    private View muslimLayout;

    public DownloadingTaskActivity_ViewBinding(final DownloadingTaskActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the text names the
        // binding in the error message.
        view = Utils.findRequiredView(source, R.id.emosiLinearLayout, "method 'onClick'");
        emosiLayout = view;
        // DebouncingOnClickListener drops clicks that follow the previous one too closely, so a
        // double tap opens TrendActivity only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.musikLinearLayout, "method 'onClick'");
        musikLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.muslimLinearLayout, "method 'onClick'");
        muslimLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes the check above catch a repeated unbind.
        target = null;

        emosiLayout.setOnClickListener(null);
        emosiLayout = null;
        musikLayout.setOnClickListener(null);
        musikLayout = null;
        muslimLayout.setOnClickListener(null);
        muslimLayout = null;
    }
}
