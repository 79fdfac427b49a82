/*
 * Sends event 131 to the held MediaEditLayout on every click, with null argument and return
 * bundles.
 */
package app.beauty.ui;

import android.view.View;

public class AltActionClickListener implements View.OnClickListener {
	public final MediaEditLayout editLayout;
	
	public AltActionClickListener(MediaEditLayout editLayout) {
		this.editLayout = editLayout;
	}

	@Override
	public void onClick(View v) {
		editLayout.isEquivalent(131, null, null);
	}
}
