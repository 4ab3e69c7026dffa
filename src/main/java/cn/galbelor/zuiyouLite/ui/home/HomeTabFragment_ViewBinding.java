/*
 * Connects HomeTabFragment to its inflated view. The constructor looks up the pager, indicator,
 * upload view and refresh icon by id and assigns them to the fragment's package-private fields,
 * then routes clicks on four header views to the fragment's onClick. The fragment creates this
 * through ButterKnife.bind in onViewCreated and calls unbind in onDestroyView, which clears those
 * fields and listeners.
 */
package cn.galbelor.zuiyouLite.ui.home;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.draft.UploadView;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

/** HomeTabFragment绑定 */
public class HomeTabFragment_ViewBinding implements Unbinder {
  private HomeTabFragment target;

  /**
   * These views are kept so that unbind can remove the listeners installed on them.
   */
  private View slideMenuView;
  private View seekFriendsView;
  private View feedbackView;
  private View followPublishView;

  public HomeTabFragment_ViewBinding(HomeTabFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or, for the typed calls, if the view is of
    // another class; the quoted text names the field or method in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", MagicIndicator.class);
    target.uploadView = Utils.findRequiredViewAsType(source, R.id.uploadView, "field 'uploadView'", UploadView.class);
    target.refreshIconNew = Utils.findRequiredView(source, R.id.recommend_refresh_new, "field 'refreshIconNew'");
    View view;
    view = Utils.findRequiredView(source, R.id.frag_slide_menu, "method 'onClick'");
    slideMenuView = view;
    // All four listeners share one debounce state, so a second tap on any of them before the main
    // thread re-enables clicks is ignored, and a rapid double tap does not open a screen twice.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.seek_friends, "method 'onClick'");
    seekFriendsView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = Utils.findRequiredView(source, R.id.frag_follow_publish, "method 'onClick'");
    followPublishView = view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
  }

  @Override
  public void unbind() {
    HomeTabFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
    target.uploadView = null;
    target.refreshIconNew = null;

    slideMenuView.setOnClickListener(null);
    slideMenuView = null;
    seekFriendsView.setOnClickListener(null);
    seekFriendsView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    followPublishView.setOnClickListener(null);
    followPublishView = null;
  }
}
