/*
 * Binds the four views of ActivityBlockUserList by id from a root view and releases them. Each
 * lookup goes through Utils.findRequiredViewAsType with the field name for its failure message.
 * unbind drops both its own target reference and the activity's view fields.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivityBlockUserList_ViewBinding implements Unbinder {
  private ActivityBlockUserList target;

  public ActivityBlockUserList_ViewBinding(ActivityBlockUserList target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.block_user_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.block_user_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.block_user_empty_view, "field 'emptyView'", CustomEmptyView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.block_user_toolbar, "field 'toolbar'", CommonToolbar.class);
  }

  @Override
  public void unbind() {
    ActivityBlockUserList target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.toolbar = null;
  }
}
