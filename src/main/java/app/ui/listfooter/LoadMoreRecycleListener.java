/*
 * Recycler listener installed by LoadMoreListView. It keeps the list reference but does nothing
 * when a row moves to the scrap heap.
 */
package app.ui.listfooter;

import android.view.View;
import android.widget.AbsListView;

public class LoadMoreRecycleListener implements AbsListView.RecyclerListener
{
    public final LoadMoreListView listView;
    
    public LoadMoreRecycleListener(LoadMoreListView listView)
    {
        this.listView = listView;
    }
    
    @Override
    public void onMovedToScrapHeap(View view)
    {
    }
}
