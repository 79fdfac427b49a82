/*
 * Forwards the MediaPlayer's buffering start and end info events to the AudioPlayer's callback and
 * skips them when no callback is set.
 */
package app.audio;

import android.media.MediaPlayer;

public class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    public final AudioPlayer player;

    public PlayerInfoListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Other info codes are ignored. Returning false marks the info as not handled.
        if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // The callback is read again on each event, so a callback set after the player was
            // created still receives events.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && AudioPlayer.getCallback(this.player) != null) {
                AudioPlayer.getCallback(this.player).onBufferingEnd();
            }
        } else if (AudioPlayer.getCallback(this.player) != null) {
            AudioPlayer.getCallback(this.player).onBufferingStart();
        }
        return false;
    }
}
