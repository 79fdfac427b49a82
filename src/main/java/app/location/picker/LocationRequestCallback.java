/*
 * Handles the response of a location request made for a LocationSearchView. A non-empty response
 * first gives the adapter the current keyword, then searches with it against one of two location
 * lists. An empty or null response switches the owner to the PERMISSION state.
 */
package app.location.picker;

import android.text.TextUtils;

public class LocationRequestCallback extends LocationSearchView.EmptyCompletionListener {
    public final LocationSearchView owner;

    public LocationRequestCallback(LocationSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(String response) {
        if (!TextUtils.isEmpty(response)) {
            // The keyword is pushed to the adapter before the search, so the results are shown
            // with the current keyword.
            if (LocationSearchView.getAdapter(owner) != null) {
                LocationSearchView.getAdapter(owner).setKeyword(LocationSearchView.getKeyword(owner));
            }

            // With no keyword the main location list is used; with a keyword the pending list is
            // used instead.
            if (TextUtils.isEmpty(LocationSearchView.getKeyword(owner))) {
                LocationSearchView.searchLocations(owner, LocationSearchView.getLocations(owner), response);
            } else {
                LocationSearchView.searchLocations(owner, LocationSearchView.getPendingLocations(owner), response);
            }
        } else {
            owner.showState(LocationSearchView.ViewState.PERMISSION);
        }
    }
}
