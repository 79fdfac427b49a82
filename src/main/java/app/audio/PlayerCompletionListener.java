package app.audio;

import android.media.MediaPlayer;

import app.pool.task.TaskDispatcher;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer this$0;

    public PlayerCompletionListener(AudioPlayer audioPlayer) {
        this.this$0 = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Replays after 100 ms, so the track loops until pause or stop cancels the task.
        TaskDispatcher.postDelayed(2, AudioPlayer.getPlayTask(this.this$0), 100L);
    }
}
