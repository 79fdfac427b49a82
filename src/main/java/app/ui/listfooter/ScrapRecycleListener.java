/*
 * Recycler listener installed by LoadMoreListViewLegacy. It holds the grid, but its
 * onMovedToScrapHeap is empty, so scrapped cells get no clean-up here.
 */
package app.ui.listfooter;

import android.view.View;
import android.widget.AbsListView;

public class ScrapRecycleListener implements AbsListView.RecyclerListener
{
    public final LoadMoreListViewLegacy listView;
    
    public ScrapRecycleListener(LoadMoreListViewLegacy listView)
    {
        this.listView = listView;
    }
    
    @Override
    public void onMovedToScrapHeap(View view)
    {
    }
}
