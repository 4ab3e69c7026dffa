/*
 * Stand-in for SmartRefreshLayout 1.1.x's constant.RefreshState: the states the refresh layout
 * passes through and hands to its footer.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    LoadReleased,
    Loading,
    LoadFinish
}
