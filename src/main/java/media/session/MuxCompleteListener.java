/*
 * When speed playback completes, sets the recorded duration to the maximum allowed and posts a
 * task that reports recording as finished.
 */
package media.session;

import app.audio.codec.AudioSpeedPlayer;

public class MuxCompleteListener implements AudioSpeedPlayer.CompleteListener {
    public final VideoRecorder recorder;

    public MuxCompleteListener(VideoRecorder recorder) {this.recorder = recorder;}

    @Override
    public void onComplete() {
        VideoRecorder.setDuration(recorder,VideoRecorder.getMaxDuration(recorder));
        VideoRecorder.getHandler(recorder).post(new RecorderNotifyTask(this));
    }
}
