/*
 * Links InitialsHolder's mText field to the required text view. unbind clears the field and the
 * target, so a second unbind throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class InitialsHolder_ViewBinding implements Unbinder {
  private InitialsHolder target;

  public InitialsHolder_ViewBinding(InitialsHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    InitialsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
