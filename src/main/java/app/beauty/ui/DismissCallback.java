/*
 * When the bottom panel is dismissed, calls onPanelDismissed on the edit layout's filter container
 * if one exists; the hide-finished callback does nothing.
 */
package app.beauty.ui;

import app.floatmenu.BottomPanel;

public class DismissCallback implements BottomPanel.Callback2 {

	public final MediaEditLayout editLayout;
	
	public DismissCallback(MediaEditLayout editLayout) {
		this.editLayout = editLayout;
	}
	@Override
	public void onDismiss() {
        if (MediaEditLayout.getFilterContainer(editLayout) != null) {
        	MediaEditLayout.getFilterContainer(editLayout).onPanelDismissed();
        }
	}

	@Override
	public void onHideFinished() {
		// Do nothing
	}
}
