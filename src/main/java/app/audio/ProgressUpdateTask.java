package app.audio;

import app.pool.task.TaskDispatcher;

/**
 * Reports progress and applies the loop range every 50 ms. It reposts itself unconditionally, so
 * only stopProgressUpdates ends the loop.
 */
public class ProgressUpdateTask implements Runnable {
    public final AudioPlayer this$0;

    public ProgressUpdateTask(AudioPlayer audioPlayer) {
        this.this$0 = audioPlayer;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (AudioPlayer.getPlayer(this.this$0) != null) {
            // e.g. position 1500 with duration 6000 gives progress 25.0.
            int currentPosition = AudioPlayer.getPlayer(this.this$0).getCurrentPosition();
            // playback position as a percentage of the duration
            float progress = (currentPosition * 1.0f) / ((float) AudioPlayer.getPlayer(this.this$0).getDuration()) * 100.0f;
            if (AudioPlayer.getCallback(this.this$0) != null) {
                AudioPlayer.getCallback(this.this$0).onProgress(progress);
            }
            // Wraps back to mStartTime once the position reaches mEndTime.
            AudioPlayer.seekWithinRange(this.this$0, currentPosition);
        }
        TaskDispatcher.postDelayed(2, AudioPlayer.getProgressTask(this.this$0), 50L);
    }
}
