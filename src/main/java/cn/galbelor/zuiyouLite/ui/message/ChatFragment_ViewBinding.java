/*
 * Connects ChatFragment's three @BindView fields to views in the inflated layout and clears them
 * on unbind. findRequiredViewAsType throws an exception naming the field when an id is missing or
 * has the wrong type, so a layout change fails at bind time. The target is cleared before the
 * fields, so a second unbind throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChatFragment_ViewBinding implements Unbinder {
    private ChatFragment chatFragment;

    @UiThread
    public ChatFragment_ViewBinding(ChatFragment target, View source) {
        this.chatFragment = target;

        target.customEmptyView = Utils.findRequiredViewAsType(source, R.id.custom_empty_view, "field 'customEmptyView'", CustomEmptyView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatFragment target = chatFragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        chatFragment = null;

        target.customEmptyView = null;
        target.refreshLayout = null;
        target.recycler = null;
    }
}
