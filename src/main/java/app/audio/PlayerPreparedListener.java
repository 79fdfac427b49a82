package app.audio;

import android.media.MediaPlayer;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer this$0;

    public PlayerPreparedListener(AudioPlayer audioPlayer) {
        this.this$0 = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        // prepared must be set before resume(), which does nothing until then. Playback starts
        // automatically unless pause() was called during preparation.
        AudioPlayer.setPrepared(this.this$0, true);
        if (AudioPlayer.getCallback(this.this$0) != null) {
            AudioPlayer.getCallback(this.this$0).onPrepared();
        }
        if (!AudioPlayer.isPaused(this.this$0)) {
            this.this$0.resume();
        }
    }
}
