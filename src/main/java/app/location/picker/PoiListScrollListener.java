/*
 * Starts paging the POI list when scrolling stops near its end. It acts only when the list view,
 * the location list and the adapter all exist, and the location list is non-empty with a non-null
 * first entry.
 */
package app.location.picker;

import android.widget.AbsListView;

import app.ui.listfooter.LoadMoreListView;

public class PoiListScrollListener implements AbsListView.OnScrollListener {
    public final LocationSearchView owner;

    public PoiListScrollListener(LocationSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (LocationSearchView.getListView(owner) != null && LocationSearchView.getLocations(owner) != null && LocationSearchView.getAdapter(owner) != null) {
            int lastVisiblePosition = LocationSearchView.getListView(owner).getLastVisiblePosition();
            int itemCount = LocationSearchView.getAdapter(owner).getCount();
            // "Near the end" means the last visible position is within the final two items; for
            // example, with 20 items a last visible position of 18 counts and 17 does not.
            boolean lastItem = itemCount > 0 && lastVisiblePosition >= itemCount - 2;
            // Scroll state 0 is AbsListView's idle state, so paging starts only once the fling has
            // stopped.
            if (scrollState == 0 && lastItem && LocationSearchView.getLocations(owner).size() != 0 && LocationSearchView.getLocations(owner).get(0) != null) {
                // Once the footer reports NO_MORE_DATA no further load starts; that state is only
                // applied again.
                if (LocationSearchView.getListView(owner).getBottomState() != LoadMoreListView.BottomState.NO_MORE_DATA) {
                    LocationSearchView.getListView(owner).loadMore();
                } else {
                    LocationSearchView.getListView(owner).updateBottomState(LoadMoreListView.BottomState.NO_MORE_DATA);
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
