/*
 * Click handler that hides its BubbleTipView at once, with no fade, and clears any pending timed
 * hide.
 */
package app.gallery.view;

import android.view.View;

/**
 * 弹窗气泡关闭
 */
public class TipHideClickListener implements View.OnClickListener {
	
	public final BubbleTipView tipView;
	
	public TipHideClickListener( BubbleTipView tipView ) {
		this.tipView = tipView;
	}

	@Override
	public void onClick(View v) {
		tipView.dismiss( false );
	}
	
}
