/*
 * Connects recording session events to a RecordController. A ready file and a combine error both
 * clear the session-started flag and dismiss progress, then either save the segment or report the
 * merge failure. A state change shows lyrics, pauses the lyric player and clears the recording
 * flag. Other events are no-ops, and save paths come from FileNamer.
 */
package app.music.clip;

import android.widget.Toast;

import app.net.util.DrawableUtils;
import app.player2.LyricPlayer;
import app.session.SessionState;
import app.util5.FileNamer;
import com.uc.aloha.R;
import media.session.RecordListener;

public class RecordUiCallback implements RecordListener {
    private final RecordController controller;

    public RecordUiCallback(RecordController controller) {
        this.controller = controller;
    }

    @Override
    public void onFileReady(String videoPath) {
        RecordController.updateSessionStarted(controller, false);
        RecordController.callDismissProgress(controller);
        RecordController.callSaveSegment(controller, videoPath);
    }

    @Override
    public void onCombineError(int errorCode) {
        RecordController.updateSessionStarted(controller, false);
        RecordController.callDismissProgress(controller);
        RecordController.callOnMergeFailed(controller);
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onStateChanged(boolean running) {
        LyricPlayer.getInstance().setLyricsVisible(true);
        LyricPlayer.getInstance().pausePlayer();

        RecordController.updateRecording(controller, false);

        // The running argument is never read. Only a pending stop request triggers the toast and
        // isEquivalent(10), and the request flag is cleared after that call.
        if (RecordController.isStopRequested(controller)) {
            Toast.makeText(SessionState.getAppContext(), DrawableUtils.getString(R.string.record_finish), Toast.LENGTH_SHORT).show();
            controller.isEquivalent(10, null, null);
            RecordController.updateStopRequested(controller, false);
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onProgress(long elapsedMs) {
    }

    @Override
    public void onSegmentsCleared() {
    }

    @Override
    public void onRecordFinished() {
    }

    @Override
    public String requestSavePath() {
        // Each call asks FileNamer for the next video file name.
        return FileNamer.nextVideoFileName();
    }
}
