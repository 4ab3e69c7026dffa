/*
 * Connects the bound view fields of ActivitySelectRegion to views found under a source view and
 * clears them again on unbind.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melsania.location.widget.IndexLayout;
import cn.galbelor.zuiyouLite.R;

public class ActivitySelectRegion_ViewBinding implements Unbinder {
  private ActivitySelectRegion target;

  public ActivitySelectRegion_ViewBinding(ActivitySelectRegion target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing under source, and the typed lookups also require the
    // view to have the given class. The quoted text names the field in the failure message.
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.region_search_list, "field 'searchResult'", RecyclerView.class);
    target.indexLayout = Utils.findRequiredViewAsType(source, R.id.region_index_layout, "field 'indexLayout'", IndexLayout.class);
    target.searchEmpty = Utils.findRequiredView(source, R.id.region_search_nothing, "field 'searchEmpty'");
    target.searchLayout = Utils.findRequiredView(source, R.id.region_search_layout, "field 'searchLayout'");
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.region_search_edit, "field 'searchEdit'", EditText.class);
    target.back = Utils.findRequiredView(source, R.id.region_back, "field 'back'");
  }

  @Override
  public void unbind() {
    ActivitySelectRegion target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchResult = null;
    target.indexLayout = null;
    target.searchEmpty = null;
    target.searchLayout = null;
    target.searchEdit = null;
    target.back = null;
  }
}
