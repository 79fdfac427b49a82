/*
 * Passes each label edit open or closed change straight to MediaEditLayout.setMenuVisibility with
 * the same flag.
 */
package app.beauty.ui;

public class ToggleCallback implements LabelEditLayout.StateListener {

	public final MediaEditLayout editLayout;
	
	public ToggleCallback(MediaEditLayout editLayout) {
		this.editLayout = editLayout;
	}

	@Override
	public void onEditStateChanged(boolean isOpen) {
		MediaEditLayout.setMenuVisibility(editLayout, isOpen);
	}
}
