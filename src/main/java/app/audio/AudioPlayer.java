/*
 * Plays one audio file at a time through a MediaPlayer and can loop playback inside a millisecond
 * range. play builds a new player and prepares it asynchronously. PlayerPreparedListener then
 * marks it prepared and starts it unless pause was called in the meantime. While playing,
 * ProgressUpdateTask polls the position every 50 ms on the UI thread, reports it to the callback
 * and jumps back to mStartTime once mEndTime is reached. On completion, SeekToStartTask restarts
 * from the range start or from 0. The listener and task classes reach the shared fields through
 * the static accessors, and pause or stop removes both posted tasks.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.net.util.FileUtils2;
import app.pool.task.TaskDispatcher;

import java.io.IOException;

public class AudioPlayer {
    public MediaPlayer player;
    public String dataSource;
    /**
     * Loop range in milliseconds; it is active only while mStartTime < mEndTime, so the reset
     * value 0/0 means no range.
     */
    public int mStartTime;
    public int mEndTime;
    public AudioPlayerCallback callback;
    /**
     * Set true only by PlayerPreparedListener and cleared by stop; resume and getDuration do
     * nothing useful until it is true.
     */
    public boolean prepared;
    /**
     * Records a pause request even before preparation finishes, so onPrepared does not auto-start
     * a player that was paused in the meantime.
     */
    public boolean mPaused;
    /**
     * Both tasks are created once per instance, so TaskDispatcher.remove can cancel exactly the
     * instances that were posted.
     */
    public Runnable playTask = new SeekToStartTask(this);
    public Runnable progressTask = new ProgressUpdateTask(this);

    /**
     * Static accessors let the listener and task classes read and write this player's fields; each
     * takes the instance explicitly.
     */
    public static int getStartTime(AudioPlayer audioPlayer) {
        return audioPlayer.mStartTime;
    }

    public static int getEndTime(AudioPlayer audioPlayer) {
        return audioPlayer.mEndTime;
    }

    public static MediaPlayer getPlayer(AudioPlayer audioPlayer) {
        return audioPlayer.player;
    }

    public static AudioPlayerCallback getCallback(AudioPlayer audioPlayer) {
        return audioPlayer.callback;
    }

    public static Runnable getProgressTask(AudioPlayer audioPlayer) {
        return audioPlayer.progressTask;
    }

    public static boolean isPaused(AudioPlayer audioPlayer) {
        return audioPlayer.mPaused;
    }

    public static Runnable getPlayTask(AudioPlayer audioPlayer) {
        return audioPlayer.playTask;
    }

    public static void seekWithinRange(AudioPlayer audioPlayer, int currentPosition) {
        audioPlayer.seekWithin(currentPosition);
    }

    public static boolean setPrepared(AudioPlayer audioPlayer, boolean prepared) {
        audioPlayer.prepared = prepared;
        return prepared;
    }

    /**
     * Removing before posting keeps repeated calls from queueing a second copy, since the task
     * reposts itself.
     */
    public final void startProgressUpdates() {
        TaskDispatcher.remove(this.progressTask);
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, this.progressTask);
    }

    public final void stopProgressUpdates() {
        TaskDispatcher.remove(this.progressTask);
    }

    public final void cancelPlayTask() {
        TaskDispatcher.remove(this.playTask);
    }

    /**
     * Acts only when a bound changes, then jumps to the new start. For example, setRange(2000,
     * 5000) seeks to 2000 ms, while a range whose start is not below its end only stores the
     * values.
     */
    public void setRange(long startTime, long endTime) {
        if (this.mStartTime != startTime || this.mEndTime != endTime) {
            this.mStartTime = (int) startTime;
            this.mEndTime = (int) endTime;
            seekToStart();
        }
    }

    public final void seekWithin(int currentPosition) {
        // Example with range 2000 to 5000: a position of 5010 seeks back to 2000, and a position
        // of 4000 does nothing.
        if (this.mStartTime < this.mEndTime && this.player != null && currentPosition >= this.mEndTime) {
            this.player.seekTo(this.mStartTime);
        }
    }

    public final void seekToStart() {
        if (this.mStartTime < this.mEndTime && this.player != null) {
            this.player.seekTo(this.mStartTime);
        }
    }

    public boolean isReady() {
        if (this.player == null) {
            return false;
        }
        return this.prepared;
    }

    /**
     * An empty path is ignored. The same path as the current source resumes the existing player
     * instead of reloading it.
     */
    public void play(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (FileUtils2.equals(path, this.dataSource)) {
                MediaPlayer mediaPlayer = this.player;
                if (mediaPlayer != null) {
                    resume();
                    return;
                }
                return;
            }
            // Cancels pending tasks and clears the range before switching sources, so the old
            // range does not carry over to the new file.
            stopProgressUpdates();
            cancelPlayTask();
            this.mEndTime = 0;
            this.mStartTime = 0;
            try {
                // stop releases the old player and clears prepared, so the new player starts
                // unprepared.
                if (this.player != null) {
                    stop();
                }
                this.player = new MediaPlayer();
                this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mPaused = false;
                if (!TextUtils.isEmpty(path)) {
                    this.player.setDataSource(path);
                    // prepareAsync returns at once; playback begins later from
                    // PlayerPreparedListener.
                    this.player.prepareAsync();
                    this.player.setOnPreparedListener(new PlayerPreparedListener(this));
                    this.player.setOnCompletionListener(new PlayerCompletionListener(this));
                    this.player.setOnInfoListener(new PlayerInfoListener(this));
                }
                this.dataSource = path;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getDataSource() {
        return this.dataSource;
    }

    public long[] getRange() {
        return new long[]{(long) this.mStartTime, (long) this.mEndTime};
    }

    /**
     * mPaused is set even when nothing is playing, which keeps the prepared listener from
     * auto-starting playback.
     */
    public void pause() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            this.player.pause();
            AudioPlayerCallback audioPlayerCallback = this.callback;
            if (audioPlayerCallback != null) {
                audioPlayerCallback.onPause();
            }
            stopProgressUpdates();
            // Removing the play task keeps a completion that fired just before the pause from
            // restarting playback 100 ms later.
            cancelPlayTask();
        }
        this.mPaused = true;
    }

    public long getDuration() {
        MediaPlayer mediaPlayer = this.player;
        // Returns 0 until preparation finishes and after stop.
        if (mediaPlayer == null || !this.prepared) {
            return 0;
        }
        return (long) mediaPlayer.getDuration();
    }

    public void resume() {
        MediaPlayer mediaPlayer = this.player;
        // Starting requires a prepared player; otherwise only mPaused is cleared, and onPrepared
        // starts playback later.
        if (mediaPlayer != null && this.prepared && !mediaPlayer.isPlaying()) {
            this.player.start();
            AudioPlayerCallback audioPlayerCallback = this.callback;
            if (audioPlayerCallback != null) {
                audioPlayerCallback.onStart();
            }
            stopProgressUpdates();
            startProgressUpdates();
            // When resuming at or past the range end, this jumps back to the range start at once
            // instead of waiting for the next progress tick.
            seekWithin(this.player.getCurrentPosition());
        }
        this.mPaused = false;
    }

    /**
     * Releases the player and forgets the source, so a later play with any path, including the
     * same one, builds a new player.
     */
    public void stop() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            this.player.release();
            AudioPlayerCallback audioPlayerCallback = this.callback;
            if (audioPlayerCallback != null) {
                audioPlayerCallback.onStop();
            }
            stopProgressUpdates();
            cancelPlayTask();
            this.player = null;
            this.dataSource = null;
        }
        this.prepared = false;
    }

    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        return this.player.isPlaying();
    }

    public void setCallback(AudioPlayerCallback audioPlayerCallback) {
        this.callback = audioPlayerCallback;
    }
}
