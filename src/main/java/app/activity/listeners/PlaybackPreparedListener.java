/*
 * Once the media player is prepared, turns on looping, hands the player to the activity, then
 * installs a seek listener that restarts playback after each seek.
 */
package app.activity.listeners;

import android.media.MediaPlayer;

import com.uc.aloha.activity.ALHLocalBaseActivity;

public class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ALHLocalBaseActivity activity;

    public PlaybackPreparedListener(ALHLocalBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        activity.onVideoPrepared(mp);
        mp.setOnSeekCompleteListener(new PlaybackSeekListener(this));
    }
}
