/*
 * Links ContactEmptyHolder's mEmpty field to the view with id empty, failing at construction if
 * that view is absent. unbind clears both the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class ContactEmptyHolder_ViewBinding implements Unbinder {
  private ContactEmptyHolder target;

  public ContactEmptyHolder_ViewBinding(ContactEmptyHolder target, View source) {
    this.target = target;

    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", CustomEmptyView.class);
  }

  @Override
  public void unbind() {
    ContactEmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmpty = null;
  }
}
