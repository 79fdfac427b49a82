/*
 * Click handler that sets the publish content as clicked only when the publish view sits exactly
 * at Y 0.
 */
package app.publish.effectmenu;

import android.view.View;

/**
 * ExpandClickListener
 */
public class ExpandClickListener implements View.OnClickListener {
	
	public final PublishView publishView;
	
	public ExpandClickListener(PublishView publishView) {
		super();
		this.publishView = publishView;
	}

	@Override
	public void onClick(View v) {
		// getY is a float, so any fractional offset counts as not at the top.
		if (publishView.getY() == 0) {
			publishView.setContentClicked(true);
		}else{
			publishView.setContentClicked(false);
		}
	}
}
