/*
 * Routes a tap on a menu list entry to the panel handler matching the entry's id; the adapter must
 * hold CircleMenuItem.MenuItemData items or the cast fails.
 */
package app.beauty.ui;

import android.view.View;
import android.widget.AdapterView;

import app.floatmenu.CircleMenuItem;

public class ItemClickListener implements AdapterView.OnItemClickListener {

	public final PasterPanel panel;

	public ItemClickListener(PasterPanel paster) {
		this.panel = paster;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CircleMenuItem.MenuItemData item = (CircleMenuItem.MenuItemData) parent.getAdapter().getItem(position);
		int itemId = item.id;
		// Only ids 2 and 7 also pass the tapped view to their handler; ids not listed here, such
		// as 5 or 6, are ignored.
		switch (itemId) {
		case 1:
			PasterPanel.onFlipMenuClickStatic(panel, item);
			break;
		case 3:
			PasterPanel.onCountdownMenuClickStatic(panel, item);
			break;
		case 4:
			PasterPanel.onFlashMenuClickStatic(panel, item);
			break;
		case 2:
			PasterPanel.onSpeedToggleStatic(panel, view, item);
			break;
		case 8:
			PasterPanel.onCameraMenuClickStatic(panel, item);
			break;
		case 7:
			PasterPanel.onCountdownToggleStatic(panel, view, item);
			break;
		case 9:
			PasterPanel.onPasterMenuClickStatic(panel, item);
			break;
		case 13:
			PasterPanel.forwardCameraClick(panel, item);
			break;
		default:
			break;
		}
	}

}
