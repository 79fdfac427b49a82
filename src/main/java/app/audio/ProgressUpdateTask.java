/*
 * Runs on the UI thread, reporting playback progress to the callback and enforcing the loop range.
 * It then reposts itself every 50 ms until stopProgressUpdates removes it.
 */
package app.audio;

import app.pool.task.TaskDispatcher;

public class ProgressUpdateTask implements Runnable {
    public final AudioPlayer player;

    public ProgressUpdateTask(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (AudioPlayer.getPlayer(this.player) != null) {
            int currentPosition = AudioPlayer.getPlayer(this.player).getCurrentPosition();
            // playback position as a percentage of the duration
            float progress = (currentPosition * 1.0f) / ((float) AudioPlayer.getPlayer(this.player).getDuration()) * 100.0f;
            if (AudioPlayer.getCallback(this.player) != null) {
                AudioPlayer.getCallback(this.player).onProgress(progress);
            }
            AudioPlayer.seekWithinRange(this.player, currentPosition);
        }
        // The repost happens even when the player is null, so the loop continues until it is
        // removed.
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, AudioPlayer.getProgressTask(this.player), 50L);
    }
}
