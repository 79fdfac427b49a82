/*
 * Counts the track's periodic position callbacks on the recorder, sets recorder.lastTime from the
 * timing of the sixth and seventh callbacks, and marks the recorder running once the play count
 * matches.
 */
package app.audio.echo;

import android.media.AudioTrack;

public class PositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {


    public final PlaybackThread playbackThread;
    public long markTime;

    public PositionListener(PlaybackThread playbackThread) {
        this.playbackThread = playbackThread;
    }

    @Override
    public void onMarkerReached(AudioTrack audioTrack) {
    }


    @Override
    public void onPeriodicNotification(AudioTrack audioTrack) {

        playbackThread.recorder.setRecordCount(playbackThread.recorder.getRecordCount() + 1);

        // Tested before the == 6 branch, but count 6 always comes first; marked at 1000 ms and
        // reached at 1040 ms gives 20 + 1000 + 25 = 1045.
        if (playbackThread.recorder.getRecordCount() == 7) {
            // midpoint between the 6th and 7th notification, plus 25 ms
            playbackThread.recorder.lastTime
                    = (System.currentTimeMillis() - markTime) / 2 + markTime + 25;
        }

        if (playbackThread.recorder.getRecordCount() == 6) {
            markTime = System.currentTimeMillis();
        }

        // Requires more than 10 callbacks and equal play and record counts.
        if (playbackThread.recorder.getRecordCount() > 10 &&
                playbackThread.recorder.getPlayCount() == playbackThread.recorder.getRecordCount()) {
            playbackThread.recorder.setRunning(true);
        }

        // Subtracting 100 from both keeps their difference while keeping them bounded.
        if (playbackThread.recorder.getPlayCount() > 1000) {
            playbackThread.recorder.setPlayCount(playbackThread.recorder.getPlayCount() - 100);
            playbackThread.recorder.setRecordCount(playbackThread.recorder.getRecordCount() - 100);
        }
    }
}
