/*
 * Linear layout manager that turns a RecyclerView into a pager with one item per page. A
 * PagerSnapHelper settles each fling on a single child, and when scrolling stops, the snapped
 * item's position is reported to a PageListener. It also records the last scroll delta, so outside
 * listeners can read the scroll direction through the static accessors.
 */
package com.cyrano.openbox.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.feed.ui.PageAttachListener;

public class PageLayoutManager extends LinearLayoutManager {

    /**
     * Last dx or dy passed to a scroll call; positive means scrolling toward later items, negative
     * toward earlier ones.
     */
    public int direction;
    public PageListener pageListener;

    public RecyclerView.OnChildAttachStateChangeListener attachListener;
    public PagerSnapHelper snapHelper;

    public PageLayoutManager(Context context) {
        super(context);

        attachListener = new PageAttachListener(this);
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Done here rather than in the constructor because the snap helper and the child listener
        // both need the RecyclerView itself.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        direction = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        direction = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View itemView = snapHelper.findSnapView(this);
                if (itemView == null) return;

                int position = PageLayoutManager.this.getPosition(itemView);
                if (pageListener == null) return;

                int n = PageLayoutManager.this.getChildCount();
                // report only when a single page is laid out
                if (n == 1) {
                    // last is true when the snapped item is the final one; with 5 items, position
                    // 4 reports last true and position 3 reports false.
                    pageListener.onPageSelected(position, position == PageLayoutManager.this.getItemCount() - 1);
                }
                break;
        }
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public interface PageListener {
        void onInitComplete();

        void onPageChanged(boolean forward, int position);

        void onPageSelected(int position, boolean last);
    }

    public static PageListener getPageListener(PageLayoutManager manager) {
        return manager.pageListener;
    }

    public static int getDirection(PageLayoutManager manager) {
        return manager.direction;
    }
}
