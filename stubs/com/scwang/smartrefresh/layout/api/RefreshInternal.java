package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Stand-in for SmartRefreshLayout's header/footer contract (library not served). */
public interface RefreshInternal {

    @NonNull
    View getView();

    /** @return how long (ms) the finished state stays on screen */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
