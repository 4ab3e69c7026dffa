/*
 * Wires a TrendActivity to its layout. The constructor finds the indicator and pager views and
 * assigns them to the activity's fields, then sends back-view clicks to the activity's onClick
 * through a debouncing listener. unbind undoes this and works only once.
 */
package cn.galbelor.zuiyouLite.ui.discovery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class TrendActivity_ViewBinding implements Unbinder {
  private TrendActivity target;

  private View viewBack;

  public TrendActivity_ViewBinding(final TrendActivity target, View source) {
    this.target = target;

    View view;
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", TBViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TrendActivity target = this.target;
    // A second unbind finds target already null and throws, so the binding must be cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mPager = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
