/*
 * Routes item clicks from a pop-up list to the presenter's onMenuItemLongClick, so a plain tap
 * reaches the long-click handler. Clicks are dropped while no presenter is attached.
 */
package app.publish.effectmenu;

import android.view.View;
import android.widget.AdapterView;

public class PopupItemClickListener implements AdapterView.OnItemClickListener {
	
	public final PublishView publishView;
	
	public PopupItemClickListener(PublishView publishView) {
		super();
		this.publishView = publishView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (publishView.getPresenter() != null) {
			publishView.getPresenter().onMenuItemLongClick(parent, view, position, id);
		}
	}
};
