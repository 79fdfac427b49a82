/*
 * Handles a tap on a place in the list. It stores the tapped PoiInfo as the selection and logs an
 * analytics event chosen by whether the result has a POI id. It then leaves search mode if it was
 * on.
 */
package app.listener;

import android.text.TextUtils;

import com.cyrano.openbox.activity.LocationSelectActivity;

import app.analytics.Analytics;
import app.feed.adapter.PlaceListAdapter;
import app.feed.model.PoiInfo;

public class MarkSelectListener implements PlaceListAdapter.OnItemClickListener {

    public final LocationSelectActivity locationSelectActivity;

    public MarkSelectListener(LocationSelectActivity locationSelectActivity) {
        this.locationSelectActivity = locationSelectActivity;
    }

    @Override
    public void onItemClick(int position) {
        LocationSelectActivity.setSelectedPoi(locationSelectActivity, (PoiInfo) LocationSelectActivity.getPoiAdapter(locationSelectActivity).getItems().get(position));
        // The result is read only after the new selection is stored. A non-empty POI id is logged
        // with its value; an empty or null id is logged as the cancel event.
        if (!TextUtils.isEmpty(LocationSelectActivity.getResult(locationSelectActivity).getPoiId())) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Mark_Click");
            event.putString("markid", LocationSelectActivity.getResult(locationSelectActivity).getPoiId());
            analytics.trackEvent(event);
        } else {

            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkCancle_Click");
            analytics.trackEvent(event);
        }

        // Only the mode value 1 triggers the exit; any other value leaves the mode as it is.
        if (LocationSelectActivity.getSearchMode(locationSelectActivity) == 1) {
            LocationSelectActivity.invokeExitSearchMode(locationSelectActivity);            // cancel search mode
        }
    }
}
