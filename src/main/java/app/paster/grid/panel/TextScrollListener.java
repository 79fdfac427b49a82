/*
 * Pages a text grid when scrolling stops near its end, until updateLoadState marks it as having no
 * more data.
 */
package app.paster.grid.panel;

import android.widget.AbsListView;

import app.ui.listfooter.LoadMoreListViewLegacy;

public class TextScrollListener implements AbsListView.OnScrollListener {
    public final PasterGridPanel panel;
    public final LoadMoreListViewLegacy gridView;

    public TextScrollListener(PasterGridPanel panel, LoadMoreListViewLegacy gridView) {
        this.panel = panel;
        this.gridView = gridView;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            if (!gridView.isNoMoreData()) {
                int lastVisiblePosition = gridView.getLastVisiblePosition();
                int count = gridView.getAdapter().getCount();
                boolean nearEnd = false;
                // load the next page once the last four items come into view
                if (count > 0) {
                    // With 30 items the threshold is 26, so positions 26 to 29 load; without the
                    // count check an empty grid, whose last visible position is -1, would pass -1
                    // >= -4.
                    nearEnd = lastVisiblePosition >= count - 4;
                }
                if (nearEnd) {
                    gridView.loadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
