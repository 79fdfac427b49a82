/*
 * Click handler for the search button. With text in the field, it restarts at page 1, shows
 * LOADING, reloads the locations and records two search reports. With an empty field it sends code
 * 43 to the owner's command processor, if there is one.
 */
package app.location.picker;

import android.text.TextUtils;
import android.view.View;

import app.tracking.VideoReport;

public class SearchClickListener implements View.OnClickListener {
    public final LocationSearchView owner;

    public SearchClickListener(LocationSearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(LocationSearchView.getSearchEdit(owner).getText())) {
            LocationSearchView.setPageNo(owner, 1);
            owner.showState(LocationSearchView.ViewState.LOADING);
            LocationSearchView.reloadLocations(owner);
            // The keyword is read after reloadLocations has run, so the report uses whatever
            // keyword that call leaves on the owner.
            VideoReport.reportPoiSearch(LocationSearchView.getKeyword(owner));
            VideoReport.reportPoiSearchClick();
        } else if (LocationSearchView.getCommandProcessor(owner) != null) {
            LocationSearchView.getCommandProcessor(owner).test(43, null, null);
        }

    }
}
