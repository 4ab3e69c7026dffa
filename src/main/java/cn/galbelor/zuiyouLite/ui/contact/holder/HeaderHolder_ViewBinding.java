/*
 * Links HeaderHolder's mContacts field and routes clicks on the whatsapp view to its onClick,
 * looking both up as required views. whatsappButton is kept so that unbind can remove its
 * listener.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class HeaderHolder_ViewBinding implements Unbinder {
  private HeaderHolder target;

  private View whatsappButton;

  public HeaderHolder_ViewBinding(HeaderHolder target, View source) {
    this.target = target;

    target.mContacts = Utils.findRequiredViewAsType(source, R.id.contacts, "field 'mContacts'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.whatsapp, "method 'onClick'");
    whatsappButton = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one double
    // tap does not share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContacts = null;

    whatsappButton.setOnClickListener(null);
    whatsappButton = null;
  }
}
