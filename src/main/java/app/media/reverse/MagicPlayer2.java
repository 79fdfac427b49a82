/*
 * Declares the playback contract that MagicPlayerView drives; both MagicPlayer (forward) and
 * MagicReversePlayer (reverse) fill it. The view sets the source, surface, size, filter, volumes,
 * listeners, trim and audio track, then calls prepare, then sets effects, and may then call start.
 */
package app.media.reverse;

import android.content.Context;
import android.view.Surface;

import media.filter.LookupType;
import d.m.a.n.f.model.PlaybackConfig;
import d.m.a.n.f.model.Timestamp;

public interface MagicPlayer2 {

    void setDataSource(String filePath);

    void setSurface(Surface surface);

    void setSize(int width, int height);

    void prepare();

    /**
     * PlayerMessageCallback pauses the player first and passes the seek value times 1000.
     */
    void seekTo(long time);

    void start();

    void resume();

    void pause();

    void stop();

    void release();

    void setVolume(float volume);

    void setMusicVolume(float musicVolume);

    void setOnErrorListener(ErrorListener onErrorListener);

    void applyFilter(Context context, LookupType filterType);

    void setLookup(String lookup);

    void setRotate(int rotate);

    PlaybackConfig getRepeatEffect();

    void setRepeatEffect(PlaybackConfig repeatEffect);

    Timestamp getSlowEffect();

    void setSlowEffect(Timestamp slowEffect);

    void setAudioTrack(String audioTrack, long audioStart, long audioEnd);

    /**
     * MagicPlayerView passes its own trim values times 1000, each floored at -1.
     */
    void setTrim(long startTime, long endTime);

    void setCompleteListener(MagicReversePlayer.CompleteListener completeListener);

    void setProgressListener(ProgressListener progressListener);

    interface ProgressListener {
        /**
         * PlayerProgressListener hands each value unchanged to the view's PlayListener.
         */
        void onProgress(double percent);
    }

    /**
     * Told once the first decoded frame has been drawn. (Completion goes through
     * MagicReversePlayer.CompleteListener.)
     */
    interface FinishListener {
        void onFirstFrame();
    }

}
