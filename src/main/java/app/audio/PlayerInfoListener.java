package app.audio;

import android.media.MediaPlayer;

public class PlayerInfoListener implements MediaPlayer.OnInfoListener {
    public final AudioPlayer this$0;

    public PlayerInfoListener(AudioPlayer audioPlayer) {
        this.this$0 = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        // 701 and 702 are MediaPlayer's buffering-start and buffering-end codes; other codes are
        // ignored. Returning false marks the info as not handled.
        if (i != 701) {
            if (i == 702 && AudioPlayer.getCallback(this.this$0) != null) {
                AudioPlayer.getCallback(this.this$0).onBufferingEnd();
            }
        } else if (AudioPlayer.getCallback(this.this$0) != null) {
            AudioPlayer.getCallback(this.this$0).onBufferingStart();
        }
        return false;
    }
}
