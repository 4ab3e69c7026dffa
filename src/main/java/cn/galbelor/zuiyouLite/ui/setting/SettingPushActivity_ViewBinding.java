/*
 * Binds the annotated view fields of SettingPushActivity to views in the inflated layout through
 * ButterKnife, and clears them again on unbind. findRequiredViewAsType throws when a view id is
 * missing or has another type, and names the field in the message.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.toolbar.CommonNavBar;

public class SettingPushActivity_ViewBinding implements Unbinder {
  private SettingPushActivity target;

  public SettingPushActivity_ViewBinding(SettingPushActivity target, View source) {
    this.target = target;

    target.navBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'navBar'", CommonNavBar.class);
    target.mRecommend = Utils.findRequiredViewAsType(source, R.id.recommend, "field 'mRecommend'", SwitchSettingItem.class);
    target.mReview = Utils.findRequiredViewAsType(source, R.id.review, "field 'mReview'", SwitchSettingItem.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", SwitchSettingItem.class);
    target.mSyncContact =
        Utils.findRequiredViewAsType(source, R.id.sync_contact, "field 'mSyncContact'", SwitchSettingItem.class);
  }

  @Override
  public void unbind() {
    SettingPushActivity target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navBar = null;
    target.mRecommend = null;
    target.mReview = null;
    target.mMessage = null;
    target.mSyncContact = null;
  }
}
