/*
 * On a panel tap, opens the location search via updateSearchState(true, true) and reports code 10,
 * as TopicClickListener does when no location is set.
 */
package app.publish.effectmenu;

import android.view.View;

import app.tracking.VideoReport;

/**
 * PanelClickListener
 */
public class PanelClickListener implements View.OnClickListener {
	public final PublishView publishView;

	public PanelClickListener(PublishView view) {
		super();
		publishView = view;
	}

	@Override
	public void onClick(View v) {
		publishView.updateSearchState(true, true);
		VideoReport.reportPublishPoiChoose(10);
	}
}
