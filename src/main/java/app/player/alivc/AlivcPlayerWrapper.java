/*
 * Adapts the Aliyun AliVcMediaPlayer to the app's Player listener interfaces and keeps playback
 * settings across the native player's lifetime. Setters store their values in fields. When a
 * native player exists they also push the value to it at once, and createPlayer replays the stored
 * values onto a fresh player. prepareInner creates the player on demand, so the usual order is
 * setDataSource, optional setters, prepareAsync, then start; release destroys the player and
 * clears most listeners. Native callbacks arrive through relay objects that look up the wrapper's
 * current listener when each event fires and drop the event when none is set.
 */
package app.player.alivc;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;

import app.player.model.Player;
import app.vod.playinfo.StreamInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AlivcPlayerWrapper {
    public static final String TAG = "h";

    public Player.VideoSizeChangedListener videoSizeListener = null;
    public Player.PlaybackListener eventListener = null;
    public Player.SeekCompleteListener mSeekCompleteListener = null;
    public Player.CompletionListener completedListener = null;
    public Player.PreparedListener mPreparedListener = null;
    public Player.ErrorMessageListener mErrorListener = null;
    public Player.InfoListener mInfoListener = null;
    public Player.StoppedListener stoppedListener = null;
    public Player.PcmDataListener pcmDataListener = null;
    public Player.CircleListener circlePlayListener = null;
    public Context mContext = null;
    /**
     * Null until createPlayer runs, either directly or through prepareInner, and null again after
     * destroyPlayer; every control method checks it before use.
     */
    public AliVcMediaPlayer player = null;
    public String mCdnHeaderStr;
    public String referer;
    /**
     * Passed unchanged as the decoder argument of prepare.
     */
    public int mDefaultDecoder = 1;
    public String mUrl = null;
    public String mKey = null;
    /**
     * Set by setDataSource: restored to 10 for plain sources, and derived from the token for
     * encrypted ones.
     */
    public int mCircleCount = 10;
    public Surface mSurface = null;
    /**
     * Start offset for the next prepare only; prepareInner resets it to 0 right after calling
     * prepare.
     */
    public int mSeekPosition = 0;

    /**
     * Cache settings are held here only while no player exists; createPlayer applies them only
     * when playingCache is true.
     */
    public boolean playingCache = false;
    public String cacheDir = null;
    public int cacheDuration = 0;
    public long cacheSize = 0;
    public boolean circlePlay = false;
    public AlivcEventPublicParam publicParameter = null;
    public int mErrorCode = AliyunErrorCode.ALIVC_SUCCESS.getCode();
    public Player.MirrorMode mirrorMode = Player.MirrorMode.VIDEO_MIRROR_MODE_NONE;
    public Player.Rotation rotation = Player.Rotation.ROTATE_0;
    /**
     * Tags collected while no player exists; createPlayer hands this whole map to the new player.
     */
    public Map<String, Object> tags = new HashMap<String, Object>();
    public String httpProxy = null;
    /**
     * Stored as the ordinal of a MediaPlayer.VideoScalingMode; setVideoScalingMode turns it back
     * into an enum value when a player exists.
     */
    public int scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal();

    /**
     * The library init runs with this context on every construction, before any player can be
     * created.
     */
    public AlivcPlayerWrapper(Context context) {
        this.mContext = context;
        AliVcMediaPlayer.init(this.mContext);
    }

    /**
     * These static accessors let the relay classes read the wrapper's listener at the moment each
     * event arrives, so listeners set or cleared after createPlayer still take effect.
     */
    public static Player.VideoSizeChangedListener getVideoSizeListener(AlivcPlayerWrapper wrapper) {
        return wrapper.videoSizeListener;
    }

    public static Player.SeekCompleteListener getSeekCompleteListener(AlivcPlayerWrapper wrapper) {
        return wrapper.mSeekCompleteListener;
    }

    public static Player.CompletionListener getCompletedListener(AlivcPlayerWrapper wrapper) {
        return wrapper.completedListener;
    }

    public static Player.PreparedListener getPreparedListener(AlivcPlayerWrapper wrapper) {
        return wrapper.mPreparedListener;
    }

    public static Player.ErrorMessageListener getErrorListener(AlivcPlayerWrapper wrapper) {
        return wrapper.mErrorListener;
    }

    public static Player.InfoListener getInfoListener(AlivcPlayerWrapper wrapper) {
        return wrapper.mInfoListener;
    }

    public static Player.StoppedListener getStoppedListener(AlivcPlayerWrapper wrapper) {
        return wrapper.stoppedListener;
    }

    /**
     * Entry points used by the two weak-reference relays below.
     */
    public static void notifyCircleStart(AlivcPlayerWrapper wrapper) {
        wrapper.onCircleStart();
    }

    public static void dispatchPcmData(AlivcPlayerWrapper wrapper, byte[] pcmData, int size) {
        wrapper.onPcmData(pcmData, size);
    }

    // Holds the wrapper weakly so the native player does not keep it alive
    private static class PcmDataRelay implements MediaPlayer.MediaPlayerPcmDataListener {
        public WeakReference<AlivcPlayerWrapper> playerRef;

        public PcmDataRelay(AlivcPlayerWrapper player) {
            playerRef = new WeakReference<AlivcPlayerWrapper>(player);
        }

        @Override
        public void onPcmData(byte[] pcmData, int size) {
            // If the wrapper has already been collected, the PCM buffer is dropped.
            AlivcPlayerWrapper alivcPlayerWrapper = playerRef.get();
            if (alivcPlayerWrapper != null) {
                dispatchPcmData(alivcPlayerWrapper, pcmData, size);
            }
        }
    }

    // Holds the wrapper weakly so the native player does not keep it alive
    private static class CircleStartRelay implements MediaPlayer.MediaPlayerCircleStartListener {
        public WeakReference<AlivcPlayerWrapper> playerRef;

        public CircleStartRelay(AlivcPlayerWrapper player) {
            playerRef = new WeakReference<AlivcPlayerWrapper>(player);
        }

        @Override
        public void onCircleStart() {
            // If the wrapper has already been collected, the circle-start event is dropped.
            AlivcPlayerWrapper alivcPlayerWrapper = playerRef.get();
            if (alivcPlayerWrapper != null) {
                notifyCircleStart(alivcPlayerWrapper);
            }
        }
    }

    /**
     * Builds a new native player, attaches one relay per callback, then replays the stored
     * settings so that values set while no player existed are not lost.
     */
    public final void createPlayer() {
        VcPlayerLog.d(TAG, "initAlivcMediaPlayer surface = " + mSurface);
        player = new AliVcMediaPlayer(mContext, publicParameter);
        // The surface may still be null here; a later setSurface forwards the new one.
        player.setVideoSurface(mSurface);
        player.setVideoSizeChangeListener(new VideoSizeRelay(this));
        player.setSeekCompleteListener(new SeekCompleteRelay(this));
        player.setCompletedListener(new CompletedRelay(this));
        player.setPreparedListener(new PreparedRelay(this));
        player.setErrorListener(new ErrorRelay(this));
        player.setInfoListener(new InfoRelay(this));
        player.setStoppedListener(new StoppedRelay(this));
        player.setCircleStartListener(new CircleStartRelay(this));
        player.setPcmDataListener(new PcmDataRelay(this));

        // Applies any log mode chosen through enableNativeLog or disableNativeLog before the
        // player existed.
        if (enableNativeLog) {
            this.player.enableNativeLog();
        } else {
            this.player.disableNativeLog();
        }

        // Now that player is set, setTag forwards the whole stored map to it instead of merging
        // into tags.
        setTag(tags);

        // Cache is configured only when enabled; a false flag leaves the player's own default in
        // place.
        if (playingCache) {
            player.setPlayingCache(playingCache, cacheDir, cacheDuration, cacheSize);
        }
        // Each of these setters stores its argument again and, since player is now set, pushes it
        // to the native player.
        setCirclePlay(circlePlay);
        setMirrorMode(mirrorMode);
        setRotation(rotation);
        setVideoScalingMode(scalingMode);
    }

    /**
     * Listeners are cleared before destroy, so callbacks fired during teardown find null and the
     * relays drop them. circlePlayListener and pcmDataListener are not cleared here. Returns early
     * when no player exists.
     */
    public final void destroyPlayer() {
        videoSizeListener = null;
        eventListener = null;
        mSeekCompleteListener = null;
        completedListener = null;
        mPreparedListener = null;
        mErrorListener = null;
        mInfoListener = null;
        stoppedListener = null;

        if (player == null) {
            return;
        }
        VcPlayerLog.w(TAG, "innerDestroy start");
        player.destroy();
        player = null;
        VcPlayerLog.w(TAG, "innerDestroy end");
    }

    /**
     * Stored only; it is sent with the next prepare.
     */
    public void setCdnHeader(String header) {
        VcPlayerLog.d(TAG, "header = " + header);
        this.mCdnHeaderStr = header;
    }

    /**
     * Calls resume when the player reports it is playing and play otherwise; does nothing without
     * a player.
     */
    public final void playInner() {
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPlay");
        if (player.isPlaying()) {
            player.resume();
        } else {
            player.play();
        }
    }

    /**
     * Creates the player on demand, then pushes referer and proxy before prepare, because those
     * values are only held in fields when they are set.
     */
    public final void prepareInner() {
        if (player == null) {
            this.createPlayer();
        }
        // The key itself is never logged, only null or a mask.
        VcPlayerLog.d(TAG, "innerPrepare， key = " + (mKey == null ? "null" : "***"));
        player.setRefer(referer);
        // Reapplies the stored proxy; setHttpProxy returns early when it is null or empty.
        setHttpProxy(httpProxy);
        player.prepare(mUrl, mSeekPosition, mDefaultDecoder, mKey, mCircleCount, mCdnHeaderStr);
        // Clears the offset so a later prepare starts from 0 unless setSeekPosition is called
        // again.
        mSeekPosition = 0;
    }

    public final void resumeInner() {
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerResume");
        player.resume();
    }

    public final void stopInner() {
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerStop");
        player.stop();
    }

    /**
     * Remembered so that createPlayer can apply it to players created later.
     */
    public boolean enableNativeLog = false;

    public void disableNativeLog() {
        this.enableNativeLog = false;
        if (null != player) {
            player.disableNativeLog();
        }
    }

    public void enableNativeLog() {
        this.enableNativeLog = true;
        if (null != player) {
            player.enableNativeLog();
        }
    }

    /**
     * These getters return 0, or false for isSourceCached, when no player exists instead of
     * calling into it.
     */
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    public double getRotation() {
        if (player != null) {
            return player.getRotation();
        } else {
            return 0;
        }
    }

    public int getVideoHeight() {
        if (player == null) {
            return 0;
        }
        return player.getVideoHeight();
    }

    public int getVideoWidth() {
        if (player == null) {
            return 0;
        }
        VcPlayerLog.d(TAG, "getVideoWidth  ");
        return player.getVideoWidth();
    }

    public final void innerPause() {
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPause");
        player.pause();
    }

    public boolean isSourceCached() {
        if (player != null) {
            return player.isSourceCached();
        } else {
            return false;
        }
    }

    public final void onCircleStart() {
        if (circlePlayListener != null) {
            circlePlayListener.onCircleStart();
        }
    }

    public final void onPcmData(byte[] pcmData, int size) {
        if (pcmDataListener != null) {
            pcmDataListener.onPcmData(pcmData, size);
        }
    }

    /**
     * The public control methods delegate to the inner ones, which return without effect when no
     * player exists; prepareAsync is the exception, because it creates one.
     */
    public void pause() {
        innerPause();
    }

    public void prepareAsync() {
        prepareInner();
    }

    public void release() {
        destroyPlayer();
    }

    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public void resume() {
        resumeInner();
    }

    public void seekTo(int position) {
        seekInner(position);
    }

    /**
     * Stored and, when a player exists, applied at once; createPlayer reapplies it to new players.
     */
    public void setCirclePlay(boolean flag) {
        this.circlePlay = flag;
        if (player != null) {
            player.setCirclePlay(this.circlePlay);
        }
    }

    /**
     * A null or empty proxy is ignored and leaves the stored value unchanged, so this method
     * cannot clear a proxy that was already set.
     */
    public void setHttpProxy(String proxy) {
        if (TextUtils.isEmpty(proxy)) {
            return;
        }
        if (player != null) {
            player.setHttpProxy(proxy);
        }
        this.httpProxy = proxy;
    }

    /**
     * Not stored, so a call made before a player exists has no effect.
     */
    public void setMuteMode(boolean flag) {
        if (player != null) {
            player.setMuteMode(flag);
        }
    }

    /**
     * Not stored, so a call made before a player exists has no effect.
     */
    public void setPlaySpeed(float speed) {
        if (player != null) {
            player.setPlaySpeed(speed);
        }
    }

    /**
     * With a player present, the values go straight to it and the fields keep their earlier
     * values; createPlayer after a release replays those stored values.
     */
    public void setPlayingCache(boolean playingCache, String cacheDir, int cacheDuration, long cacheSize) {
        if (player == null) {
            this.playingCache = playingCache;
            this.cacheDir = cacheDir;
            this.cacheDuration = cacheDuration;
            this.cacheSize = cacheSize;
            return;
        }
        player.setPlayingCache(playingCache, cacheDir, cacheDuration, cacheSize);
    }

    /**
     * Also used as the constructor argument when createPlayer builds a player.
     */
    public void setPublicParameter(AlivcEventPublicParam param) {
        this.publicParameter = param;
        if (player != null) {
            player.setPublicParameter(param);
        }
    }

    /**
     * Stored only; prepareInner sends it through setRefer.
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    /**
     * Kept so that createPlayer attaches it to any new player.
     */
    public void setSurface(Surface surface) {
        this.mSurface = surface;
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
        player.setVideoSurface(surface);
    }

    /**
     * Without a player the entries are merged into tags; with one they go only to the player and
     * are not added to tags.
     */
    public void setTag(Map<String, Object> ext) {
        if (player != null) {
            player.setTag(ext);
        } else {
            tags.putAll(ext);
        }
    }

    /**
     * Only the SCALE_TO_FIT ordinal maps to fit; any other int, for example -1 or 7, selects
     * fit-with-cropping.
     */
    public void setVideoScalingMode(int scalingMode) {
        if (player == null) {
            this.scalingMode = scalingMode;
            return;
        }
        MediaPlayer.VideoScalingMode mode = (scalingMode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal())
                ? MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT
                : MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        player.setVideoScalingMode(mode);
    }

    public void start() {
        playInner();
    }

    public void stop() {
        stopInner();
    }

    public void seekInner(int position) {
        if (player == null) {
            return;
        }

        VcPlayerLog.d(TAG, "innerSeekTo " + position);

        player.seekTo(position);
    }

    /**
     * Consumed by the next prepareInner, which then resets it to 0.
     */
    public void setSeekPosition(int seekPosition) {
        this.mSeekPosition = seekPosition;
    }

    /**
     * An ordinal that matches none of the none, horizontal or vertical entries falls back to NONE.
     */
    public void setMirrorMode(Player.MirrorMode mirrorMode) {
        this.mirrorMode = mirrorMode;
        if (null != player) {
            // Player.MirrorMode is matched to MediaPlayer.VideoMirrorMode by ordinal
            MediaPlayer.VideoMirrorMode mode = mirrorMode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE.ordinal()
                    ? MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE : (mirrorMode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL.ordinal()
                    ? MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL : (mirrorMode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL.ordinal()
                    ? MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL : MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE));
            player.setRenderMirrorMode(mode);
        }
    }

    /**
     * An angle that matches none of the four VideoRotate entries falls back to ROTATE_0.
     */
    public void setRotation(Player.Rotation rotation) {
        this.rotation = rotation;
        if (null != player) {
            // Player.Rotation is matched to MediaPlayer.VideoRotate by rotation angle
            MediaPlayer.VideoRotate mode = rotation.getRotate() == MediaPlayer.VideoRotate.ROTATE_0.getRotate() ? MediaPlayer.VideoRotate.ROTATE_0
                    : rotation.getRotate() == MediaPlayer.VideoRotate.ROTATE_90.getRotate() ? MediaPlayer.VideoRotate.ROTATE_90
                    : rotation.getRotate() == MediaPlayer.VideoRotate.ROTATE_180.getRotate() ? MediaPlayer.VideoRotate.ROTATE_180
                    : rotation.getRotate() == MediaPlayer.VideoRotate.ROTATE_270.getRotate() ? MediaPlayer.VideoRotate.ROTATE_270
                    : MediaPlayer.VideoRotate.ROTATE_0;
            player.setRenderRotate(mode);
        }
    }

    /**
     * Records only the URL, key and circle count; nothing reaches the player until prepareInner.
     */
    public void setDataSource(StreamInfo streamInfo, String playerToken) {
        this.mUrl = streamInfo.getURL();
        // An empty URL is not rejected; instead the current stack is logged frame by frame to show
        // the caller.
        if (TextUtils.isEmpty(mUrl)) {
            VcPlayerLog.d("===========URL EMPTY===", "playInfo = " + streamInfo + ", player = " + this);
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int length = stackTrace.length;
            for (int index = 0; index < length; ++index) {
                StackTraceElement s = stackTrace[index];
                VcPlayerLog.d("===========URL EMPTY===", s.toString() + " , player = " + this);
            }
        }
        // For encrypted streams, the key and circle count are derived from the player token and
        // the stream's rand value.
        if (streamInfo.isEncrypted()) {
            String rand = streamInfo.getRand();
            this.mKey = TBMPlayer.getKey(playerToken, rand, streamInfo.getPlaintext());
            this.mCircleCount = TBMPlayer.getCircleCount(playerToken, rand, "");
        } else {
            // Plain streams clear any key left over from an earlier encrypted source and restore
            // the default count of 10.
            this.mKey = null;
            this.mCircleCount = 10;
        }
    }

    /**
     * These setters only store the reference; the relays read it per event, so they may be called
     * before or after createPlayer.
     */
    public void setInfoListener(Player.InfoListener infoListener) {
        this.mInfoListener = infoListener;
    }

    public void setErrorListener(Player.ErrorMessageListener errorListener) {
        this.mErrorListener = errorListener;
    }

    public void setPreparedListener(Player.PreparedListener preparedListener) {
        this.mPreparedListener = preparedListener;
    }

    public void setCompletedListener(Player.CompletionListener releaseListener) {
        this.completedListener = releaseListener;
    }

    public void setStoppedListener(Player.StoppedListener stoppedListener) {
        this.stoppedListener = stoppedListener;
    }

    public void setPcmDataListener(Player.PcmDataListener pcmDataListener) {
        this.pcmDataListener = pcmDataListener;
    }

    public void setSeekCompleteListener(Player.SeekCompleteListener seekCompleteListener) {
        this.mSeekCompleteListener = seekCompleteListener;
    }

    public void setEventListener(Player.PlaybackListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setVideoSizeListener(Player.VideoSizeChangedListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public void setCircleStartListener(Player.CircleListener circlePlayListener) {
        this.circlePlayListener = circlePlayListener;
    }

}
