/*
 * Applies the location at the clicked position of the location search list and reports code 11.
 * Taps are ignored while that list is null.
 */
package app.publish.effectmenu;

import android.view.View;
import android.widget.AdapterView;

import app.location.PoiLocation;
import app.tracking.VideoReport;

/**
 * TopicItemClickListener
 */
public class TopicItemClickListener implements AdapterView.OnItemClickListener {
	public final PublishView publishView;

	public TopicItemClickListener(PublishView view) {
		super();
		publishView = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (publishView.getLocationSearch() != null) {
			// The adapter position is used directly, so the list rows and the search results must
			// stay in the same order.
			PoiLocation poi = publishView.getLocationSearch().getItem(position);
			publishView.updateLocation(poi);
			VideoReport.reportPublishPoiChoose(11);
		}
	}
}
