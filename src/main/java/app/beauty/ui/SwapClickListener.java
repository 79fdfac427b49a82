/*
 * Sets the player's swap plane, shows the image tab and reports tab 1. When an event listener is
 * set, code 85 is sent after the control bar's swapped flag is inverted.
 */
package app.beauty.ui;

import android.view.View;

import app.debug.track.TrackLogger;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.tracking.VideoReport;

/**
 * Shows the owner's image tab, toggles the control bar state and notifies the event listener.
 */
public class SwapClickListener implements View.OnClickListener {
    public final MovieMakerView owner;

    public SwapClickListener(MovieMakerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MovieMakerView.getVideoPlayer(owner).setSwapPlane(true);
        MovieMakerView.doShowImageTab(owner);
        VideoReport.reportAlbumTabChoose(1);
        if (MovieMakerView.getEventListener(owner) != null) {
            EventBundle eventBundle = EventBundle.obtain();
            // The flag is put in the bundle before it is flipped, so code 85 carries the previous
            // state; e.g. false is sent while the bar becomes swapped.
            eventBundle.put(EventKeys.KEY_DATA, MovieMakerView.getControlBar(owner).isSwapped());
            MovieMakerView.getControlBar(owner).setSwapped(!MovieMakerView.getControlBar(owner).isSwapped());
            MovieMakerView.getEventListener(owner).isEquivalent(85, eventBundle, null);
        }
        // Runs whether or not an event listener is set.
        TrackLogger.instance.detectRapidCalls();
    }
}
