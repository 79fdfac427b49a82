/*
 * Wraps the listener set on LoadMoreListView. onScroll goes only to the wrapped listener. Each
 * scroll-state change is first stored in mScrollState, then passed to the wrapped listener if
 * there is one, then always passed to the list's PauseScrollListener, which therefore must exist.
 */
package app.ui.listfooter;

import android.widget.AbsListView;

public class LoadMoreScrollForwarder implements AbsListView.OnScrollListener
{
    public final LoadMoreListView listView;
    
    public final AbsListView.OnScrollListener delegate;
    
    public LoadMoreScrollForwarder(LoadMoreListView listView, AbsListView.OnScrollListener listener)
    {
        this.listView = listView;
        delegate = listener;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (delegate != null)
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // The state is stored before the delegate runs, so a delegate that reads mScrollState sees
        // the new value.
        LoadMoreListView.setScrollState(listView, scrollState);
        if (delegate != null)
            delegate.onScrollStateChanged(view, scrollState);
        LoadMoreListView.getDataProvider(listView).onScrollStateChanged(null, scrollState);
    }
}
