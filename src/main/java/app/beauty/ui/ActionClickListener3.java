/*
 * Sends event 130 to the held MediaEditLayout on every click, with no argument or return bundles.
 */
package app.beauty.ui;

import android.view.View;

public class ActionClickListener3 implements View.OnClickListener {
	public final MediaEditLayout editLayout;
	
	public ActionClickListener3(MediaEditLayout editLayout) {
		this.editLayout = editLayout;
	}

	@Override
	public void onClick(View v) {
		editLayout.isEquivalent(130, null, null);
	}
}
