/*
 * A RecyclerView that keeps one EmptyViewObserver attached to whichever adapter is current and
 * stores an empty view. setAdapter moves the observer from the old adapter to the new one. Both
 * setAdapter and setEmptyView call onChanged directly, so the observer reacts at once and not only
 * after the next data change.
 */
package com.cyrano.openbox.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import app.widget2.EmptyViewObserver;

public class SupportEmptyRecyclerView extends RecyclerView {
    public View emptyView;
    /**
     * One observer instance is created with this view and reused for every adapter it is given.
     */
    public RecyclerView.AdapterDataObserver observer = new EmptyViewObserver(this);

    public SupportEmptyRecyclerView(Context context) {
        super(context);
    }

    public SupportEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportEmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        observer.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        observer.onChanged();
    }

    public static View getEmptyView(SupportEmptyRecyclerView view) {
        return view.emptyView;
    }
}
