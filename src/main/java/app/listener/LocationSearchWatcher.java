/*
 * Restarts the location search on every text change. It hides the overlay, stores the trimmed text
 * as the keyword, cancels any pending request and loads again.
 */
package app.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyrano.openbox.activity.LocationSelectActivity;

public class LocationSearchWatcher implements TextWatcher {

    public final LocationSelectActivity locationSelectActivity;

    public LocationSearchWatcher(LocationSelectActivity locationSelectActivity) {
        this.locationSelectActivity = locationSelectActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LocationSelectActivity.getOverlay(locationSelectActivity).setVisibility(View.GONE);

        // An empty field leaves the previous keyword in place, so the following load still uses
        // the last non-empty text.
        if (!TextUtils.isEmpty(s)) {
            LocationSelectActivity.setKeyword(locationSelectActivity, s.toString().trim());
        }

        // The earlier request is cancelled before the new load starts, so only one search runs at
        // a time.
        if(LocationSelectActivity.getSearchRequest(locationSelectActivity)!=null) LocationSelectActivity.getSearchRequest(locationSelectActivity).cancel();
        LocationSelectActivity.invokeLoadMore(locationSelectActivity);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
