/*
 * Pages an image grid when scrolling comes to rest near its end, unless the grid has been marked
 * as having no more data.
 */
package app.paster.grid.panel;

import android.widget.AbsListView;

import app.ui.listfooter.LoadMoreListViewLegacy;

public class ImageScrollListener implements AbsListView.OnScrollListener {
    public final PasterGridPanel panel;
    public final LoadMoreListViewLegacy gridView;

    public ImageScrollListener(PasterGridPanel panel, LoadMoreListViewLegacy gridView) {
        this.panel = panel;
        this.gridView = gridView;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            // updateLoadState in PasterGridPanel sets this flag at the end of data, which stops
            // all further paging here.
            if (!gridView.isNoMoreData()) {
                int lastVisiblePosition = gridView.getLastVisiblePosition();
                int count = gridView.getAdapter().getCount();
                boolean nearEnd = false;
                // load the next page once the last four items come into view
                if (count > 0) {
                    // With 20 items the threshold is 16, so a last visible position from 16 up
                    // loads; the count check keeps an empty grid, whose last visible position is
                    // -1, from passing -1 >= -4.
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
