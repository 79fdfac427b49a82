/*
 * Restarts the local activity's playback whenever a seek completes, unless it is suspended; this
 * resumes playback after the pause and seek done by LocalPlaybackProgressTask's range loop.
 */
package app.activity.listeners;

import android.media.MediaPlayer;

import com.uc.aloha.activity.ALHLocalBaseActivity;

public class PlaybackSeekListener implements MediaPlayer.OnSeekCompleteListener {
    public final PlaybackPreparedListener preparedListener;

    public PlaybackSeekListener(PlaybackPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (!ALHLocalBaseActivity.isSuspended(preparedListener.activity)) {
            ALHLocalBaseActivity.startPlayback(preparedListener.activity);
        }
    }
}
