/*
 * Forwards a click to the panel's paster listener as event code 124, doing nothing when no
 * listener is set.
 */
package app.beauty.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

	public final PasterPanel panel;

	public ActionClickListener(PasterPanel paster) {
		this.panel = paster;
	}

	@Override
	public void onClick(View v) {
		if (PasterPanel.getPasterListener(panel) != null) {
			PasterPanel.getPasterListener(panel).isEquivalent(124, null, null);
		}
	}

}
