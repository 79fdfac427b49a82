package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout's RefreshHeader (library not served). */
public interface RefreshHeader extends RefreshInternal {
}
