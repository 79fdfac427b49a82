/*
 * When playback reaches the end, this posts the player's SeekToStartTask to the UI thread after
 * 100 ms; that task starts the player again, so the file or range loops.
 */
package app.audio;

import android.media.MediaPlayer;

import app.pool.task.TaskDispatcher;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer player;

    public PlayerCompletionListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, AudioPlayer.getPlayTask(this.player), 100L);
    }
}
