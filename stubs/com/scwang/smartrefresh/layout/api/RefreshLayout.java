/*
 * Stand-in for SmartRefreshLayout 1.1.x's api.RefreshLayout (obfuscated in the app as
 * com.scwang.smartrefresh.layout.a.i); no registry serves the library. Holds the members the app
 * calls on a layout it is handed in its listeners; the short names are the app's obfuscated ones.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {

    /** finishRefresh */
    void b();

    /** finishLoadMore */
    void c();

    /** finishRefreshWithNoMoreData */
    void d();

    /** finishLoadMoreWithNoMoreData */
    void e();

    /** closeHeaderOrFooter */
    void f();

    /** autoRefresh */
    void g();

    /** setEnableLoadMore */
    void b(boolean enabled);

    /** setEnableRefresh */
    void c(boolean enabled);

    /** setNoMoreData */
    void l(boolean noMoreData);

    RefreshState getState();
}
