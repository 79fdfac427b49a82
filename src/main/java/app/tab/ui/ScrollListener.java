/*
 * Starts the next page for a tab's LoadMoreListView once scrolling stops near the end of the list.
 * Only the scroll-state callback acts; it reads the list, items and adapter of its TabContentView
 * through that class's static accessors.
 */
package app.tab.ui;

import android.widget.AbsListView;

import app.ui.listfooter.LoadMoreListView;

public class ScrollListener implements AbsListView.OnScrollListener {
    public final TabContentView tabContentView;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public ScrollListener(TabContentView tabContentView) {
        this.tabContentView = tabContentView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Does nothing until the list view, the items and the adapter all exist; items stays null
        // until the tab's first batch of data is set.
        if (!(TabContentView.getListView(tabContentView) == null || TabContentView.getItems(tabContentView) == null || TabContentView.getAdapter(tabContentView) == null)) {
            boolean isBottom = false;
            int lastVisiblePosition = TabContentView.getListView(tabContentView).getLastVisiblePosition();
            int adpterCount = TabContentView.getAdapter(tabContentView).getCount();
            // The list counts as at the bottom when the last visible position is the
            // second-to-last item or later; with 20 items, position 18 qualifies and position 17
            // does not.
            if (adpterCount > 0 && lastVisiblePosition >= adpterCount - 2) {
                isBottom = true;
            }
            // Acts only once scrolling has settled and only when the first loaded item is
            // non-null.
            if (scrollState == SCROLL_STATE_IDLE && isBottom && TabContentView.getItems(tabContentView).size() != 0 && TabContentView.getItems(tabContentView).get(0) != null) {
                // When the list already reports no more data, the state is applied again instead
                // of starting another load.
                if (TabContentView.getListView(tabContentView).getBottomState() != LoadMoreListView.BottomState.NO_MORE_DATA) {
                    TabContentView.getListView(tabContentView).loadMore();
                } else {
                    TabContentView.getListView(tabContentView).updateBottomState(LoadMoreListView.BottomState.NO_MORE_DATA);
                }
            }
        }
    }
}
