/*
 * Binds TopicSelectActivity's fields to views found by id under a root View and wires its click
 * handlers. The constructor assigns each view to its activity field. For close, search cancel,
 * search clear and create topic it attaches a DebouncingOnClickListener that forwards to
 * target.onClick, so one method handles all four and tells them apart by the View passed in. The
 * four clickable views are also kept here so unbind can detach their listeners. unbind nulls every
 * activity field, removes the listeners and may run only once per binding.
 */
package cn.galbelor.zuiyouLite.ui.publish.selecttopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicSelectActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private TopicSelectActivity target;

  /**
   * Kept apart from the activity fields so their listeners can still be removed after unbind has
   * nulled those fields.
   */
  private View viewCreateTopic;

  private View viewClose;

  private View viewSearchCancel;

  private View viewSearchClear;

  public TopicSelectActivity_ViewBinding(final TopicSelectActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws if the id is absent; the string names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = view;
    viewClose = view;
    // The debouncing listener drops rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This lookup also checks that the view is a SmartRefreshLayout, failing with the given
    // description if it is not.
    target.mSelectRefresh = Utils.findRequiredViewAsType(source, R.id.select_refresh, "field 'mSelectRefresh'", SmartRefreshLayout.class);
    target.selectEmpty = Utils.findRequiredViewAsType(source, R.id.select_empty, "field 'selectEmpty'", CustomEmptyView.class);
    target.mSelectRecycler = Utils.findRequiredViewAsType(source, R.id.select_recycler, "field 'mSelectRecycler'", RecyclerView.class);
    target.mSearchEditView = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEditView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'mSearchCancel' and method 'onClick'");
    target.mSearchCancel = view;
    viewSearchCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'mSearchClear' and method 'onClick'");
    target.mSearchClear = view;
    viewSearchClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchRefresh = Utils.findRequiredViewAsType(source, R.id.search_refresh, "field 'mSearchRefresh'", SmartRefreshLayout.class);
    target.mSearchRecycler = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'mSearchRecycler'", RecyclerView.class);
    target.mSearchLoading = Utils.findRequiredViewAsType(source, R.id.search_loading, "field 'mSearchLoading'", CustomLoadingView.class);
    view = Utils.findRequiredView(source, R.id.create_topic, "field 'mCreateTopic' and method 'onClick'");
    // The cast view goes to the activity field, while the uncast view is kept for listener removal
    // in unbind.
    target.mCreateTopic = Utils.castView(view, R.id.create_topic, "field 'mCreateTopic'", LinearLayout.class);
    viewCreateTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopicSelectActivity target = this.target;
    // A second unbind call fails here instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.mSelectRefresh = null;
    target.selectEmpty = null;
    target.mSelectRecycler = null;
    target.mSearchEditView = null;
    target.mSearchCancel = null;
    target.mSearchClear = null;
    target.mSearchRefresh = null;
    target.mSearchRecycler = null;
    target.mSearchLoading = null;
    target.mCreateTopic = null;

    // Removing the listeners drops their references to the activity, whose onClick each anonymous
    // listener calls.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;
    viewSearchClear.setOnClickListener(null);
    viewSearchClear = null;
    viewCreateTopic.setOnClickListener(null);
    viewCreateTopic = null;
  }
}
