/*
 * Connects RankingActivity to its layout: the constructor looks up each required view in source,
 * stores eight of them in the activity's fields, and gives the four clickable views debounced
 * listeners that all call the same onClick(View), which tells them apart by id. unbind undoes this
 * by nulling the fields and removing the listeners, and it may run only once.
 */
package cn.galbelor.zuiyouLite.ui.ranking;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.LinearGradientView;
import cn.galbelor.zuiyouLite.widget.NickView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class RankingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its value doubles as the already-unbound flag.
   */
  private RankingActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener after the activity's fields are
   * cleared.
   */
  private View postView;

  private View backView;

  private View rankingDescView;

  private View sparkView;

  public RankingActivity_ViewBinding(final RankingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when a view is missing or of another type, naming the quoted
    // field in its message, so a layout lacking any of these ids breaks binding.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", TBViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mMyIndex = Utils.findRequiredViewAsType(source, R.id.index, "field 'mMyIndex'", AppCompatTextView.class);
    target.mMyAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mMyAvatar'", AvatarView.class);
    target.mMyName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mMyName'", NickView.class);
    target.mMyPostCount = Utils.findRequiredViewAsType(source, R.id.post_count, "field 'mMyPostCount'", AppCompatTextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearGradientView.class);
    target.mMyInfo = Utils.findRequiredView(source, R.id.my_info, "field 'mMyInfo'");
    view = Utils.findRequiredView(source, R.id.post, "method 'onClick'");
    postView = view;
    // Each listener passes the clicked view through so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ranking_desc, "method 'onClick'");
    rankingDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.spark, "method 'onClick'");
    sparkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RankingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a repeated unbind throws at the check above instead of
    // touching views already set to null.
    this.target = null;

    target.mPager = null;
    target.mIndicator = null;
    target.mMyIndex = null;
    target.mMyAvatar = null;
    target.mMyName = null;
    target.mMyPostCount = null;
    target.mRootView = null;
    target.mMyInfo = null;

    // Removing the listeners drops the references they hold to the activity.
    postView.setOnClickListener(null);
    postView = null;
    backView.setOnClickListener(null);
    backView = null;
    rankingDescView.setOnClickListener(null);
    rankingDescView = null;
    sparkView.setOnClickListener(null);
    sparkView = null;
  }
}
