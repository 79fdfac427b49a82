/*
 * Reports tab 0 after the video tab is shown, then disables the shared TrackLogger instance; the
 * image tab listener reports tab 1 instead.
 */
package app.beauty.ui;

import android.view.View;

import app.debug.track.TrackLogger;
import app.tracking.VideoReport;

/**
 * Shows the owner's video tab and reports the choice.
 */
public class PrimaryClickListener implements View.OnClickListener {
    public final MovieMakerView owner;

    public PrimaryClickListener(MovieMakerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MovieMakerView.doShowVideoTab(owner);
        VideoReport.reportAlbumTabChoose(0);
        TrackLogger.instance.setEnabled(false);
    }
}
