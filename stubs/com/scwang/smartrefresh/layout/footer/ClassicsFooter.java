package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/** Stand-in for SmartRefreshLayout's ClassicsFooter (library not served): a one-line status text. */
public class ClassicsFooter extends InternalAbstract {

    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private final TextView title;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(title, lp);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (!noMoreData && newState == RefreshState.Loading) {
            title.setText(REFRESH_FOOTER_LOADING);
        }
    }

    /**
     * The success flag is ignored and 0 is returned, whereas the library's footer shows a failure
     * text after a failed load and returns its finish duration.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            title.setText(REFRESH_FOOTER_FINISH);
        }
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (noMoreData) {
            title.setText(REFRESH_FOOTER_NOTHING);
        }
        return true;
    }
}
