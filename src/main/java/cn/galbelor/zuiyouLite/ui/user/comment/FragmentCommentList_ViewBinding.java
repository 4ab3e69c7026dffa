/*
 * Connects the three views of FragmentCommentList to its fields by id when built with the fragment
 * and its root view; findRequiredViewAsType fails when a view is missing or has another type.
 * unbind sets those fields to null, which is why the fragment's callbacks check for null views,
 * and a second unbind throws IllegalStateException because the target was already cleared.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentCommentList_ViewBinding implements Unbinder {

    private FragmentCommentList target;

    public FragmentCommentList_ViewBinding(FragmentCommentList target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_comment_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_comment_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_comment_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentCommentList target = this.target;
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any later unbind call hits the exception
        // above.
        this.target = null;

        target.refreshLayout = null;
        target.emptyView = null;
        target.recyclerView = null;
    }
}
