package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout's RefreshFooter (library not served). */
public interface RefreshFooter extends RefreshInternal {

    /** @return whether the footer shows the "no more data" state */
    boolean setNoMoreData(boolean noMoreData);
}
