/*
 * When a mode is picked, copies that mode's time segment into the panel's config as maximum and
 * minimum duration, then replaces the panel's controller with a new PlaybackController built from
 * those values, wiring in the panel's state callback and the panel itself as observer.
 */
package app.beauty.ui;

import app.video.template.TimeSegment;

public class PlaybackSetupListener implements ModeSelectorView.OnModeSelectListener {

	public final PasterPanel panel;

	public PlaybackSetupListener(PasterPanel paster) {
		this.panel = paster;
	}

	@Override
	public void onModeSelected(int mode) {
		TimeSegment duration = PasterPanel.getModeSelector(panel).getDuration(mode);
		PasterPanel.getInitialConfig(panel).setMaxDuration(duration.endMs);
		PasterPanel.getInitialConfig(panel).setMinDuration(duration.startMs);
		PasterPanel.setRecordController(panel, new PlaybackController(PasterPanel.getProgressView(panel), PasterPanel.getDurationLabel(panel), PasterPanel.getInitialConfig(panel).getMaxDuration(), PasterPanel.getInitialConfig(panel)
				.getMinDuration()));
		PasterPanel.getRecordController(panel).setCallback(PasterPanel.getStateCallback(panel));
		PasterPanel.getRecordController(panel).setUiObserver(panel);
	}

}
