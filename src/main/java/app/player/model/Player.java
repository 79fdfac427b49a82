/*
 * Defines the player contract: lifecycle calls (start, pause, resume, stop, reset, release,
 * replay, seek), queries for position, duration, size, rotation and state, and setters that supply
 * the media and the callbacks to notify. Nested enums and a Rotation class fix the mirror, scaling
 * and rotation values. Each nested listener interface carries one kind of event. The media can be
 * given as a MediaSource, VideoMeta or PlayRequest, or through the deprecated StreamInfo setter.
 * The error and quality-change listeners share message constants that are Android string resource
 * ids rather than text.
 */
package app.player.model;

import android.view.Surface;

import com.aliyun.vodplayer.media.R;

public interface Player {

    /**
     * Player status
     */
    public static enum PlayerState {
        /**
         * States reported through getPlayerState; besides the usual lifecycle steps, there are
         * entries for quality change, replay, error and live seek.
         */
        Idle,
        Prepared,
        Started,
        Paused,
        Stopped,
        Completed,
        Released,
        ChangeQuality,
        Replay,
        Error,
        SeekLive
    }

    /**
     * define mirror modes
     */
    public static enum MirrorMode {
        VIDEO_MIRROR_MODE_NONE(0),
        VIDEO_MIRROR_MODE_HORIZONTAL(1),
        VIDEO_MIRROR_MODE_VERTICAL(2);
        /**
         * Integer code per mirror mode: 0 for NONE, 1 for HORIZONTAL, 2 for VERTICAL; the field is
         * public and not final, so it can be reassigned.
         */
        public int mode;
        private MirrorMode(int value) {
            this.mode = value;
        }
    }

    /**
     * scale mode
     */
    public static enum ScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT(0),
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING(1);
        /**
         * Integer code per scaling mode: 0 for SCALE_TO_FIT, 1 for SCALE_TO_FIT_WITH_CROPPING; it
         * is also public and non-final.
         */
        public int mode;
        private ScalingMode(int value) {
            this.mode = value;
        }
    }

    /**
     * rotation angle
     */
    public static class Rotation{
        /**
         * Shared instances for the four right angles in degrees; they are public static and
         * non-final, and the constructor is public, so any other degree value can also be built.
         */
        public static Rotation ROTATE_0 = new Rotation(0);
        public static Rotation ROTATE_90 = new Rotation(90);
        public static Rotation ROTATE_180 = new Rotation(180);
        public static Rotation ROTATE_270 = new Rotation(270);
        public int rotate;
        public Rotation(int rotate) {
            this.rotate = rotate;
        }
        public int getRotate() {
            return rotate;
        }
    }

    /**
     * Declares no callbacks at all.
     */
    public interface PlaybackListener {
    }

    public interface ProgressListener {
        void onProgress(int progress, int max);
    }

    public interface ReleaseListener {
        void onRelease();
    }

    public interface StoppedListener {
        void onStopped();
    }

    public interface ResetListener {
        void onReset();
    }

    public interface CircleListener {
        void onCircleStart();
    }

    public interface ReplayListener {
        void onReplay();
    }

    public interface PcmDataListener {
        /**
         * The byte count arrives as a separate size argument next to the array.
         */
        void onPcmData(byte[] data, int size);
    }

    public interface StateListener {
        void onLoading();
        void onLoadProgress(int percent);
        void onLoaded();
    }

    public interface ErrorListener {

        /**
         * These constants are Android string resource ids, not text, so they must be resolved
         * through resources before display.
         */
        int NO_MEDIA_PLAYER_MSG = R.string.alivc_no_mediaplayer;
        int CANNOT_CHANGE_QUALITY_MSG = R.string.alivc_cannot_change_quality;
        int QUALITY_SAME_MSG = R.string.alivc_quality_same;

        void onError(int code, String message);
        void onErrorMessage(String message);
    }

    public interface ErrorMessageListener {
        /**
         * Unlike ErrorListener, carries two integer codes plus a message; this is the type
         * setOnErrorListener accepts.
         */
        void onErrorWithMessage(int what, int extra, String message);
    }

    public interface PreparedListener {
        void onPrepared();
    }

    public interface InfoListener {
        void onInfo(int what, int extra);
    }

    public interface DebugInfoListener {
        void onDebugInfo(String key, String value);
    }

    public interface DownloadProgressListener {
        void onDownloadProgress(long current, long total, long rate);
    }

    public interface BufferingListener {
        void onBuffering(long time);
    }

    public interface FrameListener {
        void onFrame();
    }

    public interface RenderListener {
        void onRender();
    }

    public interface CompletionListener {
        void onCompletion();
    }

    /*
     * The player SDK's own listener names, which SourcePlayer keeps.
     */
    public interface ReplaySuccessListener {
        void onReplaySuccess();
    }

    public interface AutoPlayListener {
        void onAutoPlayStarted();
    }

    public interface SeekCompleteListener {
        void onSeekComplete();
    }

    public interface VideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface TimeShiftListener {
        void onTimeShiftUpdate(long position, long duration, long percent);
    }

    public interface SeekLiveCompletionListener {
        void onSeekLiveCompletion(long position);
    }

    public interface AuthExpiredListener {
        void onAuthExpired();
    }

    public interface UrlExpiredListener {
        void onUrlExpired(String vid, String quality);
    }

    public interface LoadingStatusListener {
        void onLoadStart();
        void onLoadProgress(int percent);
        void onLoadEnd();
    }

    public interface FirstFrameListener {
        void onFirstFrameStart();
    }

    public interface ChangeQualityListener {
        /**
         * Reuses the ErrorListener resource ids, so both listeners refer to the same strings;
         * QUALITY_SAME_MSG has no counterpart here.
         */
        int NO_MEDIA_PLAYER_MSG = ErrorListener.NO_MEDIA_PLAYER_MSG;
        int CANNOT_CHANGE_QUALITY_MSG = ErrorListener.CANNOT_CHANGE_QUALITY_MSG;

        void onChangeQualitySuccess(String quality);
        void onChangeQualityFail(int code, String message);
    }


    void setPlayWhenPrepared(boolean playWhenPrepared);

    void setOnPreparedListener(PreparedListener listener);

    void enableNativeLog();

    public VideoInfo getVideoInfo();

    public long getCurrentPosition();

    public long getDuration();

    public PlayerState getPlayerState();

    public double getRotation();

    public int getVideoHeight();

    public int getVideoWidth();

    public void pause();

    /**
     * Quality is passed as a String, matching the quality fields of PlayRequest, VideoMeta and
     * StreamInfo.
     */
    public void setTargetQuality(String quality);

    public void release();

    public void replay();

    public void reset();

    public void resume();

    /**
     * Position is an int here, while getCurrentPosition and getDuration return long.
     */
    public void seekTo(int position);

    public void setCirclePlay(boolean circlePlay);

    public void setMuteMode(boolean muteMode);

    public void setSurface(Surface surface);

    public void start();

    public void stop();

    public void setOnReplayListener(ReplayListener listener);

    public void setOnPcmDataListener(PcmDataListener listener);

    public void setOnStateListener(StateListener listener);

    /**
     * Takes an ErrorMessageListener, not the ErrorListener declared above.
     */
    public void setOnErrorListener(ErrorMessageListener listener);

    /**
     * Marked deprecated; the three media setters below take the media instead.
     */
    @Deprecated
    public void setStreamInfo(StreamInfo streamInfo);

    public void setMediaSource(MediaSource mediaSource);

    public void setVideoMeta(VideoMeta videoMeta);

    public void setPlayRequest(PlayRequest playRequest);

    public void setOnCompletionListener(CompletionListener completionListener);

    public void setScalingMode(ScalingMode scalingMode);
}
