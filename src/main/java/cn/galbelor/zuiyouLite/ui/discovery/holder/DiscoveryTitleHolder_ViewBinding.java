/*
 * Assigns the title text view to the holder's mTitle field on construction and sets it to null on
 * unbind; target is dropped first, so a second unbind throws.
 */
package cn.galbelor.zuiyouLite.ui.discovery.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class DiscoveryTitleHolder_ViewBinding implements Unbinder {
  private DiscoveryTitleHolder target;

  public DiscoveryTitleHolder_ViewBinding(DiscoveryTitleHolder target, View source) {
    this.target = target;

    // Throws at construction if the layout lacks a title view of this type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    DiscoveryTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
