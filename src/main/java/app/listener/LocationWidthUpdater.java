/*
 * Runnable that stores the search bar's measured width as the activity's full width. It must run
 * after layout, since the width reads zero before then.
 */
package app.listener;

import com.cyrano.openbox.activity.LocationSelectActivity;

public class LocationWidthUpdater implements Runnable {

    public final LocationSelectActivity locationSelectActivity;

    public LocationWidthUpdater(LocationSelectActivity locationSelectActivity) {
        this.locationSelectActivity = locationSelectActivity;
    }

    @Override
    public void run() {
        LocationSelectActivity.setFullWidth(locationSelectActivity, LocationSelectActivity.getSearchBar(locationSelectActivity).getWidth());
    }
}
