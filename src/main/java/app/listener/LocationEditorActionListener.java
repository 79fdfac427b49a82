/*
 * Handles the keyboard action on the location search field: the search action cancels any request
 * in flight, hides the progress bar and starts a fresh load through the activity's static helpers.
 */
package app.listener;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyrano.openbox.activity.LocationSelectActivity;

public class LocationEditorActionListener implements TextView.OnEditorActionListener {

    public final LocationSelectActivity locationSelectActivity;

    public LocationEditorActionListener(LocationSelectActivity locationSelectActivity) {
        this.locationSelectActivity = locationSelectActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for the search action, which consumes it; other actions return false
        // so the field's default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(LocationSelectActivity.getSearchRequest(locationSelectActivity)!=null) {
                LocationSelectActivity.getSearchRequest(locationSelectActivity).cancel();
                LocationSelectActivity.getProgressBar(locationSelectActivity).setVisibility(View.GONE);
            }
            LocationSelectActivity.invokeLoadMore(locationSelectActivity);
            return true;
        }

        return false;
    }
}
