/*
 * Links ContactHolder's five view fields to their views by id on construction. Each lookup
 * requires the view to exist and have the given type, and the quoted string names the field in the
 * error raised otherwise. unbind nulls every field so the holder no longer keeps its views.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.AvatarView;

public class ContactHolder_ViewBinding implements Unbinder {
  private ContactHolder target;

  public ContactHolder_ViewBinding(ContactHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AvatarView.class);
    target.mContactName = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'mContactName'", AppCompatTextView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'mNickName'", AppCompatTextView.class);
    target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", AppCompatTextView.class);
    target.mInvite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'mInvite'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ContactHolder target = this.target;
    // target is cleared before the fields, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mContactName = null;
    target.mNickName = null;
    target.mFollow = null;
    target.mInvite = null;
  }
}
