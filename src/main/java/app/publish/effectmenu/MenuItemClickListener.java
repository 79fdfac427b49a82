/*
 * Forwards each menu item click to the presenter's onMenuItemSelected, passing all four arguments
 * through unchanged.
 */
package app.publish.effectmenu;

import android.view.View;
import android.widget.AdapterView;

/**
 * MenuItemClickListener
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

	public final PublishView publishView;
	
	public MenuItemClickListener(PublishView publishView) {
		super();
		this.publishView = publishView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// There is no null check here, so the presenter must be attached before the list can be
		// clicked.
		publishView.getPresenter().onMenuItemSelected(parent, view, position, id);
	}
}
