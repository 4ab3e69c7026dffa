/*
 * Butter Knife binding that assigns UserListActivity's four views from the content view and clears
 * them on unbind. Each lookup fails when its id is missing or has another type. unbind may run
 * once; it nulls its own target reference before clearing the fields.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserListActivity_ViewBinding implements Unbinder {
    private UserListActivity target;

    public UserListActivity_ViewBinding(UserListActivity target, View source) {
        this.target = target;

        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.member_list_refresh_layout, "field 'mRefresh'", SmartRefreshLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.member_list_recycler_view, "field 'mRecycler'", RecyclerView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.member_list_empty_view, "field 'mEmpty'", CustomEmptyView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.member_list_toolbar, "field 'mToolbar'", CommonToolbar.class);
    }

    @Override
    public void unbind() {
        UserListActivity target = this.target;
        // Calling unbind twice throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefresh = null;
        target.mRecycler = null;
        target.mEmpty = null;
        target.mToolbar = null;
    }
}
