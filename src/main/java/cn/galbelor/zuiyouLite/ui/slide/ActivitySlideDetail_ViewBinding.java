/*
 * Binds the pager, root layout and back-text fields of ActivitySlideDetail with ButterKnife,
 * throwing when a view id is missing or has the wrong type, and nulls them on unbind.
 */
package cn.galbelor.zuiyouLite.ui.slide;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.TBViewPager;

public class ActivitySlideDetail_ViewBinding implements Unbinder {
  private ActivitySlideDetail target;

  public ActivitySlideDetail_ViewBinding(ActivitySlideDetail target, View source) {
    this.target = target;

    target.viewPager =
        Utils.findRequiredViewAsType(source, R.id.slide_view_pager, "field 'viewPager'", TBViewPager.class);
    target.rootView =
        Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", FrameLayout.class);
    target.backBrowseText =
        Utils.findRequiredViewAsType(source, R.id.tv_back_browse, "field 'backBrowseText'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivitySlideDetail target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.rootView = null;
    target.backBrowseText = null;
  }
}
