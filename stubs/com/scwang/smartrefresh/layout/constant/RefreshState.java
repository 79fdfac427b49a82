package com.scwang.smartrefresh.layout.constant;

/** Stand-in for SmartRefreshLayout's RefreshState (library not served): the layout's states. */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, Loading, LoadFinish
}
