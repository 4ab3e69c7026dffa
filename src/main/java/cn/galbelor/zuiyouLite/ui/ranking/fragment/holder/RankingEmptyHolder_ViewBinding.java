/*
 * Looks up RankingEmptyHolder's empty view by id, throwing if it is missing or of the wrong type,
 * and nulls it on unbind; a second unbind throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.ranking.fragment.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class RankingEmptyHolder_ViewBinding implements Unbinder {
  private RankingEmptyHolder target;

  public RankingEmptyHolder_ViewBinding(RankingEmptyHolder target, View source) {
    this.target = target;

    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    RankingEmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmpty = null;
  }
}
