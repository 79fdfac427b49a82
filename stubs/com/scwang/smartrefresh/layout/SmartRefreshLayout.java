/*
 * A LinearLayout that stacks the content over an optional footer and has no header, so a pull only
 * shifts the content down, unlike the library's layout, a ViewGroup that lays out a header above
 * the content and animates it.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by any registry): a small
 * vertical refresh layout around one content view. Pulling the content down past a threshold while
 * it is at its top refreshes; scrolling the content to its end loads more; the footer shows below.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private View content;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean noMoreData;
    private final int touchSlop;
    private final float refreshDistance;
    private float downY;
    private boolean dragging;

    /** Loads more when a drag, fling or scroll moves the list down to its end; not on layout passes (dy 0). */
    private final RecyclerView.OnScrollListener scrollWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView v, int dx, int dy) {
            if (dy > 0 && content.isShown() && !content.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContent(getChildAt(0));
        }
    }

    private void setContent(View view) {
        content = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        content.setLayoutParams(lp);
        // Only RecyclerView content gets loading at the end of the list, and pulling up does
        // nothing, while the library also loads more by pull-up on other scrollable content.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(scrollWatcher);
        }
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        if (content == null && getChildCount() > 0) {
            setContent(getChildAt(0));
        }
        footer.getView().setVisibility(GONE);
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private void moveTo(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        // Goes straight to Refreshing and calls the listener inside this call, where the library
        // first animates the header open.
        startRefresh();
        return true;
    }

    private void startRefresh() {
        if (content != null) {
            content.setTranslationY(0);
        }
        noMoreData = false;
        if (footer != null) {
            footer.setNoMoreData(false);
            footer.getView().setVisibility(GONE);
        }
        moveTo(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || loadMoreListener == null || state != RefreshState.None) {
            return;
        }
        if (footer != null) {
            footer.getView().setVisibility(VISIBLE);
        }
        moveTo(RefreshState.Loading);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            moveTo(RefreshState.RefreshFinish);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == RefreshState.RefreshFinish) {
                        moveTo(RefreshState.None);
                    }
                }
            }, 300);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            if (footer != null) {
                // The duration this returns is ignored and the footer leaves LoadFinish at once,
                // whereas the library keeps the finished footer on screen for that many
                // milliseconds.
                footer.onFinish(this, true);
            }
            moveTo(RefreshState.LoadFinish);
            if (footer != null && !noMoreData) {
                footer.getView().setVisibility(GONE);
            }
            moveTo(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
            footer.getView().setVisibility(noMoreData || state == RefreshState.Loading ? VISIBLE : GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (footer != null) {
            footer.setNoMoreData(true);
            footer.getView().setVisibility(VISIBLE);
        }
        return finishLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || content == null || state != RefreshState.None) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy);
                moveTo(dy >= refreshDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                content.setTranslationY(0);
                if (state == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    moveTo(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }
}
