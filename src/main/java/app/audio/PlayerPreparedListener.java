/*
 * Marks the AudioPlayer prepared when asynchronous preparation finishes and notifies the callback.
 * It then starts playback through resume, unless pause was requested during preparation.
 */
package app.audio;

import android.media.MediaPlayer;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer player;

    public PlayerPreparedListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Must come before resume, which does nothing on an unprepared player.
        AudioPlayer.setPrepared(this.player, true);
        if (AudioPlayer.getCallback(this.player) != null) {
            AudioPlayer.getCallback(this.player).onPrepared();
        }
        if (!AudioPlayer.isPaused(this.player)) {
            this.player.resume();
        }
    }
}
