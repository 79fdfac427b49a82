/*
 * Runnable that asks the location screen to check its location permission again each time it runs,
 * leaving all the work to the activity.
 */
package app.listener;

import com.cyrano.openbox.activity.LocationSelectActivity;

public class LocationRefresher implements Runnable {

    public final LocationSelectActivity locationSelectActivity;

    public LocationRefresher(LocationSelectActivity locationSelectActivity) {
        this.locationSelectActivity = locationSelectActivity;
    }

    @Override
    public void run() {
        LocationSelectActivity.invokeCheckLocationPermission(locationSelectActivity);
    }
}
