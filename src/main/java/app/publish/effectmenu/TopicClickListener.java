/*
 * Toggles the location choice. With a location already set, it clears it and reloads the search
 * list from page 1; otherwise it opens the search and reports code 10.
 */
package app.publish.effectmenu;

import android.view.View;

import app.tracking.VideoReport;

/**
 * TopicClickListener
 */
public class TopicClickListener implements View.OnClickListener {
	public final PublishView publishView;

	public TopicClickListener(PublishView view) {
		super();
		publishView = view;
	}

	@Override
	public void onClick(View v) {
		if(publishView.getPresenter() != null && publishView.getPresenter().getLocation() != null) {
			publishView.updateLocation(null);
			if (publishView.getSearchView() != null) {
				publishView.getSearchView().clearSearch();
				// The page is reset before loadLocations, so the reload starts from the first page
				// rather than the last one loaded.
				publishView.getSearchView().setPageNo(1);
				publishView.getSearchView().loadLocations();
			}
		} else {
			publishView.updateSearchState(true, true);
			VideoReport.reportPublishPoiChoose(10);
		}
	}
}
