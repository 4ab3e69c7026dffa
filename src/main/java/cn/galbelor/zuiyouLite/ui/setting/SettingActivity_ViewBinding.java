/*
 * Binds SettingActivity to its views. Two switch rows are assigned by type, three SettingItem rows
 * are both assigned and clickable, and six views only take clicks. Every click reaches
 * target.onClick, and the back view calls target.back first. unbind clears the five fields and
 * nine listeners once and throws on a second call.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Kept so the listeners can reach the activity; null marks a binding that has been cleared.
   */
  private SettingActivity target;

  private View clearCacheView;

  private View logOutView;

  private View newVersionView;

  private View ivBackView;

  private View settingPushView;

  private View aboutView;

  private View helpView;

  private View rateView;

  private View shareView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // The switch rows get no listener here; SettingActivity attaches listeners to their inner
    // switches itself.
    target.mAutoRefresh = Utils.findRequiredViewAsType(source, R.id.auto_refresh, "field 'mAutoRefresh'", SwitchSettingItem.class);
    target.mAutoPlayInMobileData = Utils.findRequiredViewAsType(source, R.id.auto_play_in_mobile_data, "field 'mAutoPlayInMobileData'", SwitchSettingItem.class);
    View view;
    // The description names both the field and the method, so a missing view reports everything
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'onClick'");
    // castView checks that the found view is a SettingItem and names the field if it is not.
    target.mClearCache = Utils.castView(view, R.id.clear_cache, "field 'mClearCache'", SettingItem.class);
    clearCacheView = view;
    // Each debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_out, "field 'mLogOut' and method 'onClick'");
    target.mLogOut = Utils.castView(view, R.id.log_out, "field 'mLogOut'", SettingItem.class);
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_version, "field 'mNewVer' and method 'onClick'");
    target.mNewVer = Utils.castView(view, R.id.new_version, "field 'mNewVer'", SettingItem.class);
    newVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Two handlers share this id, so both run on one click, in order: back, then onClick.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'back' and method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_push, "method 'onClick'");
    settingPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate, "method 'onClick'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, SettingActivity sees these fields as null; updateLogOutVisibility checks for
    // that on mLogOut.
    target.mAutoRefresh = null;
    target.mAutoPlayInMobileData = null;
    target.mClearCache = null;
    target.mLogOut = null;
    target.mNewVer = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding
    // listeners that point at the activity.
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
    newVersionView.setOnClickListener(null);
    newVersionView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    settingPushView.setOnClickListener(null);
    settingPushView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
