package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Stand-in for SmartRefreshLayout's InternalAbstract (library not served): base of headers and footers. */
public abstract class InternalAbstract extends RelativeLayout implements RefreshHeader, RefreshFooter {

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This always returns the layout itself, while the library's base can wrap another view and
     * return that view instead.
     */
    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
