/*
 * Wires a DraftItem to the views under a source view. Each required id is looked up and stored in
 * the target's package-visible fields. The row and the cancel button get debounced click listeners
 * that call onDraftItemLayout and onDraftCancel. Those two views are kept so that unbind can
 * detach their listeners after it has nulled every field.
 */
package cn.galbelor.zuiyouLite.draft;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.HorizontalProgressView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class DraftItem_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; it doubles as the marker for whether the bindings are still live.
   */
  private DraftItem target;

  private View draftItemLayoutView;

  private View draftCancelView;

  /**
   * findRequiredView throws if an id is missing from source, and the description string names the
   * field and method in that error.
   */
  public DraftItem_ViewBinding(final DraftItem target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.draftItemLayout, "field 'draftItemLayout' and method 'onDraftItemLayout'");
    target.draftItemLayout = view;
    draftItemLayoutView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one tap cannot
    // trigger a double requeue.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftItemLayout();
      }
    });
    target.progressDesc = Utils.findRequiredViewAsType(source, R.id.progressDesc, "field 'progressDesc'", TextView.class);
    target.draftIcon = Utils.findRequiredViewAsType(source, R.id.draft_icon, "field 'draftIcon'", WebImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.processView, "field 'progressView'", HorizontalProgressView.class);
    target.draftProgressLayout = Utils.findRequiredView(source, R.id.draft_progress_layout, "field 'draftProgressLayout'");
    target.draftRetryLayout = Utils.findRequiredView(source, R.id.draft_retry_layout, "field 'draftRetryLayout'");
    view = Utils.findRequiredView(source, R.id.draft_cancel, "field 'draftCancel' and method 'onDraftCancel'");
    target.draftCancel = view;
    draftCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DraftItem target = this.target;
    // A second unbind fails fast, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draftItemLayout = null;
    target.progressDesc = null;
    target.draftIcon = null;
    target.progressView = null;
    target.draftProgressLayout = null;
    target.draftRetryLayout = null;
    target.draftCancel = null;

    // The stored views are used here because the target's fields were nulled just above.
    draftItemLayoutView.setOnClickListener(null);
    draftItemLayoutView = null;
    draftCancelView.setOnClickListener(null);
    draftCancelView = null;
  }
}
