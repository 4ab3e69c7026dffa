/*
 * Connects a DiscoveryRankingHolder to its row view. The constructor finds the nine avatar views
 * and stores them in the holder's fields, then sends clicks on the daily, weekly and monthly views
 * to the holder's onClick. It passes the clicked view, which the holder's switch uses to pick the
 * period. The three clickable views are kept here so unbind can remove their listeners; unbind
 * also clears the holder's fields and works only once.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class DiscoveryRankingHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DiscoveryRankingHolder target;

  /**
   * Held only so unbind can detach this view's listener.
   */
  private View viewRankingDaily;

  private View viewRankingWeekly;

  private View viewRankingMonthly;

  public DiscoveryRankingHolder_ViewBinding(final DiscoveryRankingHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
    // AvatarView, so a layout that drops one fails at construction.
    target.mAvatarDaily3rd = Utils.findRequiredViewAsType(source, R.id.avatar_daily_3rd, "field 'mAvatarDaily3rd'", AvatarView.class);
    target.mAvatarDaily2nd = Utils.findRequiredViewAsType(source, R.id.avatar_daily_2nd, "field 'mAvatarDaily2nd'", AvatarView.class);
    target.mAvatarDaily1st = Utils.findRequiredViewAsType(source, R.id.avatar_daily_1st, "field 'mAvatarDaily1st'", AvatarView.class);
    target.mAvatarWeekly3rd = Utils.findRequiredViewAsType(source, R.id.avatar_weekly_3rd, "field 'mAvatarWeekly3rd'", AvatarView.class);
    target.mAvatarWeekly2nd = Utils.findRequiredViewAsType(source, R.id.avatar_weekly_2nd, "field 'mAvatarWeekly2nd'", AvatarView.class);
    target.mAvatarWeekly1st = Utils.findRequiredViewAsType(source, R.id.avatar_weekly_1st, "field 'mAvatarWeekly1st'", AvatarView.class);
    target.mAvatarMonthly3rd = Utils.findRequiredViewAsType(source, R.id.avatar_monthly_3rd, "field 'mAvatarMonthly3rd'", AvatarView.class);
    target.mAvatarMonthly2nd = Utils.findRequiredViewAsType(source, R.id.avatar_monthly_2nd, "field 'mAvatarMonthly2nd'", AvatarView.class);
    target.mAvatarMonthly1st = Utils.findRequiredViewAsType(source, R.id.avatar_monthly_1st, "field 'mAvatarMonthly1st'", AvatarView.class);
    view = Utils.findRequiredView(source, R.id.ranking_daily, "method 'onClick'");
    viewRankingDaily = view;
    // The debouncing listener drops clicks that arrive too close to one already handled, so a
    // quick double tap starts one ranking screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v lets the holder's switch tell the three views apart.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ranking_weekly, "method 'onClick'");
    viewRankingWeekly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ranking_monthly, "method 'onClick'");
    viewRankingMonthly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DiscoveryRankingHolder target = this.target;
    // Throws if unbind already ran, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarDaily3rd = null;
    target.mAvatarDaily2nd = null;
    target.mAvatarDaily1st = null;
    target.mAvatarWeekly3rd = null;
    target.mAvatarWeekly2nd = null;
    target.mAvatarWeekly1st = null;
    target.mAvatarMonthly3rd = null;
    target.mAvatarMonthly2nd = null;
    target.mAvatarMonthly1st = null;

    viewRankingDaily.setOnClickListener(null);
    viewRankingDaily = null;
    viewRankingWeekly.setOnClickListener(null);
    viewRankingWeekly = null;
    viewRankingMonthly.setOnClickListener(null);
    viewRankingMonthly = null;
  }
}
