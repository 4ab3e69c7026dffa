/*
 * Stand-in for SmartRefreshLayout 1.1.x's listener.OnRefreshListener (obfuscated in the app as
 * com.scwang.smartrefresh.layout.d.d): called when a pull-down or autoRefresh starts refreshing.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
