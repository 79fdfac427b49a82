/*
 * Watches the search field's text. Non-empty text sets the cancel button's label to the search
 * string. Empty text sets it to the cancel string and, when locations are already loaded, shows
 * them again in the SUCCESS state. Only onTextChanged does any work.
 */
package app.location.picker;

import android.text.Editable;
import android.text.TextWatcher;

import app.net.util.DrawableUtils;
import com.uc.aloha.R;

public class SearchTextWatcher implements TextWatcher {
    public final LocationSearchView owner;

    public SearchTextWatcher(LocationSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke sets the label, with no check of its current value.
        if (s != null && s.length() > 0) {
            if (LocationSearchView.getCancelButton(owner) != null) {
                LocationSearchView.getCancelButton(owner)
                        .setText(DrawableUtils.getString(R.string.publish_select_location_search));
            }
        } else {
            if (LocationSearchView.getCancelButton(owner) != null) {
                LocationSearchView.getCancelButton(owner)
                        .setText(DrawableUtils.getString(R.string.publish_select_location_search_cancle));
            }

            // The full list is restored only if it is non-empty; otherwise the view keeps its
            // current state.
            if (LocationSearchView.getLocations(owner) != null && LocationSearchView.getLocations(owner).size() > 0) {
                owner.showState(LocationSearchView.ViewState.SUCCESS);
                owner.setAdapterLocationData(LocationSearchView.getLocations(owner));
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
