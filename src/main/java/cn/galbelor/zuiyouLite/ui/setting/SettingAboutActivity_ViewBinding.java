/*
 * Connects SettingAboutActivity to its inflated views. The constructor finds the version text view
 * and three clickable views, and sends each click to target.onClick. unbind undoes this once,
 * removing the listeners and dropping the references so the views and the activity stop holding
 * each other.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;

public class SettingAboutActivity_ViewBinding implements Unbinder {
  private SettingAboutActivity target;

  private View backView;

  private View termOfServicesView;

  private View privacyPolicyView;

  public SettingAboutActivity_ViewBinding(SettingAboutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has the
    // wrong type, so a mismatch shows up as soon as binding runs.
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick, so one double
    // tap opens only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.term_of_services, "method 'onClick'");
    termOfServicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privicy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingAboutActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersion = null;

    backView.setOnClickListener(null);
    backView = null;
    termOfServicesView.setOnClickListener(null);
    termOfServicesView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
