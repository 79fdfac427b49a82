/*
 * Delayed task posted by BubbleTipView.scheduleHide; when it runs it starts the tip's fade-out if
 * the tip is visible.
 */
package app.gallery.view;

/**
 * 弹窗关闭
 */
public class TipShowRunnable implements Runnable {

	public final BubbleTipView tipView;
	
	public TipShowRunnable( BubbleTipView tipView ) {
		this.tipView = tipView;
	}
	
	@Override
	public void run() {
		tipView.dismiss( true );
	}
	
}
