package app.audio;

import android.media.MediaPlayer;

public class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    public final AudioPlayer player;

    public PlayerInfoListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // 701 and 702 are MediaPlayer's buffering-start and buffering-end codes; other codes are
        // ignored. Returning false marks the info as not handled.
        if (what != 701) {
            if (what == 702 && AudioPlayer.getCallback(this.player) != null) {
                AudioPlayer.getCallback(this.player).onBufferingEnd();
            }
        } else if (AudioPlayer.getCallback(this.player) != null) {
            AudioPlayer.getCallback(this.player).onBufferingStart();
        }
        return false;
    }
}
