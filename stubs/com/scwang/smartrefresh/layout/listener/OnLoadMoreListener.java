/*
 * Stand-in for SmartRefreshLayout 1.1.x's listener.OnLoadMoreListener (obfuscated in the app as
 * com.scwang.smartrefresh.layout.d.b): called when a pull-up or reaching the list's end starts
 * loading more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
