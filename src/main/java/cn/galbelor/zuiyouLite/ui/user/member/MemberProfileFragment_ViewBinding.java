/*
 * Connects a MemberProfileFragment to its layout. The constructor looks up each annotated view by
 * id in the given source view and assigns it to the fragment's field, and unbind sets those fields
 * back to null. Fields are filled in constructor order and cleared in the same order.
 */
package cn.galbelor.zuiyouLite.ui.user.member;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.TBViewPager;
import cn.galbelor.zuiyouLite.widget.headscroll.HeaderScrollView;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MemberProfileFragment_ViewBinding implements Unbinder {
    private MemberProfileFragment target;

    @UiThread
    public MemberProfileFragment_ViewBinding(MemberProfileFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view is not of
        // the given class; the quoted field name goes into that error message.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_info_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.memberToolbar = Utils.findRequiredViewAsType(source, R.id.member_info_toolbar, "field 'memberToolbar'", MemberToolbar.class);
        target.mMeTabToolbar = Utils.findRequiredViewAsType(source, R.id.me_tab_toolbar, "field 'mMeTabToolbar'", MeTabToolbar.class);
        target.memberHeaderView = Utils.findRequiredViewAsType(source, R.id.member_info_header_view, "field 'memberHeaderView'", MemberHeaderView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.member_info_loading_view, "field 'loadingView'", CustomLoadingView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_info_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.member_info_indicator, "field 'indicator'", MagicIndicator.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.member_info_scroll, "field 'scrollView'", HeaderScrollView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.member_info_viewpager, "field 'viewPager'", TBViewPager.class);
        // container and dividerBelowIndicator are declared as plain View, so they are looked up
        // without a type check.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.dividerBelowIndicator = Utils.findRequiredView(source, R.id.divider_below_indicator, "field 'dividerBelowIndicator'");
    }

    @CallSuper
    @Override
    public void unbind() {
        MemberProfileFragment target = this.target;
        // A second unbind throws rather than doing nothing, because target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.memberToolbar = null;
        target.mMeTabToolbar = null;
        target.memberHeaderView = null;
        target.loadingView = null;
        target.emptyView = null;
        target.indicator = null;
        target.scrollView = null;
        target.viewPager = null;
        target.container = null;
        target.dividerBelowIndicator = null;
    }
}
