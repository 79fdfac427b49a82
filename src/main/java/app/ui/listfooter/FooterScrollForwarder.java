/*
 * Wraps the listener given to LoadMoreListViewLegacy.setOnScrollListener and passes each callback
 * on to it when it is not null. Each scroll-state change also goes to the grid's
 * PauseScrollListener, after the wrapped listener, so image pausing works even when no listener
 * was set.
 */
package app.ui.listfooter;

import android.widget.AbsListView;

public class FooterScrollForwarder implements AbsListView.OnScrollListener
{
    public final LoadMoreListViewLegacy listView;
    
    public final AbsListView.OnScrollListener delegate;
    
    public FooterScrollForwarder(LoadMoreListViewLegacy listView, AbsListView.OnScrollListener listener)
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
        if (delegate != null)
            delegate.onScrollStateChanged(view, scrollState);
        // The AbsListView argument is passed as null, so only the state value reaches the data
        // provider.
        LoadMoreListViewLegacy.getDataProvider(listView).onScrollStateChanged(null, scrollState);
    }
}
