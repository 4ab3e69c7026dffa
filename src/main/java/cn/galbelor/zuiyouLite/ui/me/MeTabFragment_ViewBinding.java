/*
 * Wires MeTabFragment's four view fields and its login button to the inflated layout, and undoes
 * that wiring on unbind. The constructor looks up each required view by id; a missing view or
 * wrong type fails with the quoted field or method description. The login view gets a debouncing
 * listener that forwards to target.onClick(). unbind clears everything and may run only once.
 */
package cn.galbelor.zuiyouLite.ui.me;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.user.member.MeTabToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class MeTabFragment_ViewBinding implements Unbinder {
  private MeTabFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View loginButton;

  public MeTabFragment_ViewBinding(final MeTabFragment target, View source) {
    this.target = target;

    target.mFragment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fragment, "field 'mFragment'", FrameLayout.class);
    target.mEmpty = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", CustomEmptyView.class);
    target.mUnregisterContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.unregister_container, "field 'mUnregisterContainer'", RelativeLayout.class);
    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", MeTabToolbar.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.login, "method 'onClick'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeTabFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragment = null;
    target.mEmpty = null;
    target.mUnregisterContainer = null;
    target.mToolbar = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
