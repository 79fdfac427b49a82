/*
 * Switches the location screen into or out of search mode as the search field gains or loses
 * focus.
 */
package app.listener;

import android.text.TextUtils;
import android.view.View;

import com.cyrano.openbox.activity.LocationSelectActivity;

import app.analytics.Analytics;

public class LocationFocusListener implements View.OnFocusChangeListener {

    public final LocationSelectActivity locationSelectActivity;

    public LocationFocusListener(LocationSelectActivity locationSelectActivity) {
        this.locationSelectActivity = locationSelectActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Search mode starts only when focus arrives on an empty or whitespace-only field, and
        // that entry is logged as an analytics event. Every other case, including gaining focus
        // with text present, exits search mode.
        if (hasFocus && TextUtils.isEmpty(LocationSelectActivity.getSearchInput(locationSelectActivity).getText().toString().trim())) {
            Analytics analytics=Analytics.getInstance();
            Analytics.CustomEvent event=Analytics.CustomEvent.newEvent2101("SearchInput_Click");
            analytics.trackEvent(event);

            LocationSelectActivity.invokeEnterSearchMode(locationSelectActivity);
        } else {
            LocationSelectActivity.invokeExitSearchMode(locationSelectActivity);
        }
    }
}
