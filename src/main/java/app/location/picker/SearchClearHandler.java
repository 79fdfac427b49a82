/*
 * Runs when the search field's clear icon is tapped. It resets paging to page 1, puts the list
 * footer back to IDEL and reloads the locations. Nothing is reset when the location list is null
 * or empty.
 */
package app.location.picker;

import app.ui.listfooter.LoadMoreListView;

public class SearchClearHandler implements SearchEditText.OnSearchEditClearListener {
    public final LocationSearchView owner;

    public SearchClearHandler(LocationSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClear() {
        if (LocationSearchView.getLocations(owner) != null && LocationSearchView.getLocations(owner).size() > 0) {
            LocationSearchView.setPageNo(owner, 1);
            // The footer state is forced as well as updated, so a previous state such as
            // NO_MORE_DATA is replaced before reloading.
            LocationSearchView.getListView(owner).setForceChangeState(LoadMoreListView.BottomState.IDEL);
            LocationSearchView.getListView(owner).updateBottomState(LoadMoreListView.BottomState.IDEL);
            LocationSearchView.reloadLocations(owner);
        }

    }
}
