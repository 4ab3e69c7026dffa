/*
 * Connects ActivitySelectImage's views and click handlers to a root view through ButterKnife's
 * Utils. The constructor fills each bound field with a required lookup, and the five clickable
 * views get listeners that forward to onViewClick. Those five views are kept in fields so unbind
 * can detach them. unbind clears every field and listener and works only once.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectimg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AspectRatioFrameLayout;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class ActivitySelectImage_ViewBinding implements Unbinder {
    private ActivitySelectImage target;

    private View emptyCaptureView;
    private View nextView;
    private View closeView;
    private View albumTopView;
    private View albumFunView;

    public ActivitySelectImage_ViewBinding(ActivitySelectImage target, View source) {
        this.target = target;

        // The quoted descriptions name the field or method in the error raised when a required
        // view is missing or has the wrong type.
        target.imageList = Utils.findRequiredViewAsType(source, R.id.select_img_image_list, "field 'imageList'", RecyclerView.class);
        target.albumList = Utils.findRequiredViewAsType(source, R.id.select_img_album_list, "field 'albumList'", RecyclerView.class);
        target.albumLayout = Utils.findRequiredView(source, R.id.select_img_album_layout, "field 'albumLayout'");
        target.albumInfo = Utils.findRequiredViewAsType(source, R.id.select_img_album_info, "field 'albumInfo'", TextView.class);
        target.nextInfo = Utils.findRequiredViewAsType(source, R.id.select_img_next_info, "field 'nextInfo'", TextView.class);
        target.albumIcon = Utils.findRequiredView(source, R.id.select_img_album_icon, "field 'albumIcon'");
        // The empty capture tile is both a field and a click target, so it is found once and then
        // cast.
        View empty = Utils.findRequiredView(source, R.id.select_img_empty_capture, "field 'emptyCapture' and method 'onViewClick'");
        target.emptyCapture = Utils.castView(empty, R.id.select_img_empty_capture, "field 'emptyCapture'", AspectRatioFrameLayout.class);

        this.emptyCaptureView = empty;

        // DebouncingOnClickListener ignores a second click delivered before the first has been
        // handled, so one tap reaches onViewClick once.
        empty.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClick(view);
                    }
                }
        );

        target.emptyView = Utils.findRequiredViewAsType(source, R.id.select_img_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.emptyLayout = Utils.findRequiredView(source, R.id.select_img_empty_layout, "field 'emptyLayout'");

        // These views only carry click handlers, so they are kept here and not stored on the
        // activity.
        View next = Utils.findRequiredView(source, R.id.select_img_next, "method 'onViewClick'");

        this.nextView = next;

        next.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClick(view);
                    }
                }
        );

        View close = Utils.findRequiredView(source, R.id.select_img_close, "method 'onViewClick'");

        this.closeView = close;

        close.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClick(view);
                    }
                }
        );

        View top = Utils.findRequiredView(source, R.id.select_img_album_top, "method 'onViewClick'");

        this.albumTopView = top;

        top.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClick(view);
                    }
                }
        );

        View fun = Utils.findRequiredView(source, R.id.select_img_album_fun, "method 'onViewClick'");

        this.albumFunView = fun;

        fun.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClick(view);
                    }
                }
        );
    }

    @Override
    public void unbind() {
        // The target is nulled before the fields are cleared, so a second call finds null and
        // throws.
        ActivitySelectImage temp = this.target;

        if (temp == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Clearing the view fields is what makes the null check in onSelectionChanged return early
        // after unbinding.
        temp.imageList = null;
        temp.albumList = null;
        temp.albumLayout = null;
        temp.albumInfo = null;
        temp.nextInfo = null;
        temp.albumIcon = null;
        temp.emptyCapture = null;
        temp.emptyView = null;
        temp.emptyLayout = null;

        // Removing the listeners stops the views from keeping the activity reachable.
        this.emptyCaptureView.setOnClickListener(null);
        this.emptyCaptureView = null;

        this.nextView.setOnClickListener(null);
        this.nextView = null;

        this.closeView.setOnClickListener(null);
        this.closeView = null;

        this.albumTopView.setOnClickListener(null);
        this.albumTopView = null;

        this.albumFunView.setOnClickListener(null);
        this.albumFunView = null;
    }
}
