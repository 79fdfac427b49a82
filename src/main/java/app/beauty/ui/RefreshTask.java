/*
 * Toggles the blink dot of the panel's duration label once when run, if the label exists.
 */
package app.beauty.ui;

public class RefreshTask implements Runnable {

	public final PasterPanel panel;

	public RefreshTask(PasterPanel paster) {
		this.panel = paster;
	}

	@Override
	public void run() {
		if (PasterPanel.getDurationLabel(panel) != null) {
			PasterPanel.getDurationLabel(panel).toggleBlink();
		}
	}

}
