/*
 * Runnable that stores the list container's current height as the activity's expanded height.
 * getHeight reads zero until the view is laid out, so the stored value is only meaningful when
 * this runs after layout.
 */
package app.listener;

import com.cyrano.openbox.activity.LocationSelectActivity;

public class LocationHeightUpdater implements Runnable {

    public final LocationSelectActivity locationSelectActivity;

    public LocationHeightUpdater(LocationSelectActivity locationSelectActivity) {
        this.locationSelectActivity = locationSelectActivity;
    }

    @Override
    public void run() {
        LocationSelectActivity.setExpandedHeight(locationSelectActivity, LocationSelectActivity.getListContainer(locationSelectActivity).getHeight());
    }
}
