/*
 * Binds FragmentMyFollowTopic's two views: the constructor looks up the recycler and the empty
 * view in the inflated root and assigns them to the fragment's fields, and unbind clears those
 * fields again.
 */
package cn.galbelor.zuiyouLite.ui.follow.myfollow;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

public class FragmentMyFollowTopic_ViewBinding implements Unbinder {
    private FragmentMyFollowTopic fragment;

    public FragmentMyFollowTopic_ViewBinding(FragmentMyFollowTopic fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType throws if the id is missing or has another type; the quoted field
        // name goes into that error message.
        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_follow_recycler_view,
                "field 'recyclerView'", RecyclerView.class);
        fragment.emptyView = Utils.findRequiredViewAsType(source, R.id.my_follow_empty_view,
                "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        FragmentMyFollowTopic fragment = this.fragment;
        // A second unbind finds the fragment already cleared and throws.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        fragment.recyclerView = null;
        fragment.emptyView = null;
    }
}
