/*
 * Binds the three view fields of TopicPostListFragment to views in the inflated layout by id, and
 * clears them again on unbind.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicPostListFragment_ViewBinding implements Unbinder {
  private TopicPostListFragment target;

  public TopicPostListFragment_ViewBinding(TopicPostListFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed; the quoted field name is used in the error raised when
    // the view is missing or has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.topic_post_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.topic_post_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.topic_post_empty_view, "field 'emptyView'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    TopicPostListFragment target = this.target;
    // A second unbind throws, so each binding may be cleared only once; the fragment calls it from
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails at the check above instead
    // of touching the fragment.
    this.target = null;

    // Once the fields are null, later fragment callbacks see null views, and they test for that.
    target.refreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
