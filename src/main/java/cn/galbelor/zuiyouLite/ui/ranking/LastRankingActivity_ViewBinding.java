/*
 * Wires LastRankingActivity to its layout: the constructor looks up the required recycler and back
 * views in source, stores the recycler on the activity and routes debounced back clicks to
 * onClick, and unbind reverses both steps.
 */
package cn.galbelor.zuiyouLite.ui.ranking;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class LastRankingActivity_ViewBinding implements Unbinder {
  private LastRankingActivity target;

  private View backView;

  public LastRankingActivity_ViewBinding(final LastRankingActivity target, View source) {
    this.target = target;

    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    LastRankingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the views makes any later unbind call fail the check above and throw.
    this.target = null;

    target.mRecycler = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
