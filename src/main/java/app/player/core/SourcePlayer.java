/*
 * Wraps a playback engine behind the Player contract and drives it from a PlaySource that must
 * first resolve what to play. A source setter builds the flow and calls prepareFlow, which reports
 * the switch and starts the request. FlowCallback routes the result to onFlowResultSuccess, which
 * copies the flow's media info, quality chooser and quality, then calls prepareInternal to create
 * or rewire the engine, apply stored settings and call prepareAsync. A PlayerStateMachine gates
 * control calls, and inner listeners turn engine callbacks into state changes and outward listener
 * calls. Quality change and replay stop the engine and rerun prepareInternal, and a delayed
 * handler message warns that a play URL is about to expire.
 */
package app.player.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.CacheRuleChecker;
import com.alivc.player.VcPlayerLog;
import com.alivc.player.logreport.ErrorEvent;
import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.alivc.AlivcPlayerWrapper;
import media.play.source.PlaySource;
import app.player.playauth.AuthInfoFlow;
import app.vod.source.direct.DirectSource;
import app.player.vidsource.VidSourceFlow;
import app.vod.playinfo.StreamInfo;
import app.playback.timeshift.LiveTimeUpdater;
import app.playback.timeshift.OnDemandSource;
import media.play.source.vod.VodPlaySource;
import app.player.model.MediaSource;
import app.player.model.PlayRequest;
import app.player.model.Player;
import app.player.model.VideoInfo;
import app.player.model.VideoMeta;
import app.report.event.PlayEventReporter;
import app.report.event.QualityEventReporter;
import app.report.event.ReplayEventReporter;
import d.e.o.util.Base64Util;

public class SourcePlayer implements Player {
    /**
     * Log tag made from a fixed prefix and the simple class name; most log calls in this class use
     * it.
     */
    public static final String TAG = "lfj0913" + SourcePlayer.class.getSimpleName();
    /**
     * Static cached thread pool shared by every SourcePlayer instance and handed out through
     * getExecutorService.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    // 当前播放内容的流程
    public PlaySource flow;
    /**
     * 流程给出的目标清晰度
     */
    public String targetQuality;
    /**
     * Wall-clock millis stamped in changeQuality; onPrepared subtracts it from its own stamp to
     * report how long the switch took.
     */
    public long changeQualityStartTime;
    /**
     * 当前播放内容的视频信息
     */
    public VideoInfo mediaInfo; // VideoInfo信息
    /**
     * Replaced after each successful request, replay or quality change. It picks the StreamInfo
     * track for a quality name and names the current quality. It is null until a flow succeeds, so
     * getPlayInfo returns null and getQualityName returns null before then.
     */
    public PlayerFacade qualityChooser;
    /**
     * Built lazily in onPrepared, and only when the flow is an OnDemandSource. Pause, resume and
     * buffering are mirrored onto it, and its progress reaches timeShiftListener through
     * InnerTimeShiftListener.
     */
    public LiveTimeUpdater liveTimeUpdater;
    public String referer;
    public Context mContext = null;
    public PlayerStateMachine stateChecker = null; // 播放器状态机
    public AlivcPlayerWrapper mediaPlayer = null; // AlivcPlayer播放器对象
    /**
     * Outward listeners are held exactly as set and may be null, so every inner forwarder checks
     * before calling. The inner listeners read these fields when an event arrives, so replacing
     * one takes effect at once.
     */
    public Player.InfoListener infoListener = null;
    public Player.ErrorMessageListener errorListener = null;
    public Player.ReplaySuccessListener replaySuccessListener = null;
    public Player.AutoPlayListener autoPlayListener = null;
    public Player.PreparedListener preparedListener = null;
    public Player.CompletionListener completionListener = null;
    public Player.StoppedListener stoppedListener = null;
    public Player.PcmDataListener pcmDataListener = null;
    public Player.SeekCompleteListener seekCompleteListener = null;
    public Player.PlaybackListener eventListener = null;
    public Player.VideoSizeChangedListener videoSizeChangedListener = null;
    public Player.CircleListener circleStartListener = null;
    public Player.TimeShiftListener timeShiftListener = null;
    public Player.SeekLiveCompletionListener seekLiveCompletionListener = null;
    public Player.AuthExpiredListener authExpiredListener = null;
    public Player.UrlExpiredListener urlExpiredListener = null;
    public Player.LoadingStatusListener loadingStatusListener = null;
    public Player.ChangeQualityListener changeQualityListener = null;
    public Player.FirstFrameListener firstFrameListener = null;
    /**
     * Stored so prepareInternal can reapply it to every new engine; setScalingMode passes the
     * engine its ordinal.
     */
    public ScalingMode scalingMode = ScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;    // 画面缩放模式
    /**
     * Read only in the plain prepare branch of onPrepared. Quality change and replay start
     * playback regardless of this flag.
     */
    public boolean autoPlay = false; // 准备就绪后自动播放
    // 缓存相关
    public boolean cacheEnabled = false;
    /**
     * Cache settings are only kept here; setPlayingCache applies them to the engine during each
     * prepareInternal.
     */
    public String cacheDir = null;
    public int cacheRuleCount = 0;
    public long cacheSize = 0;
    /**
     * Shared reporting parameters handed to the engine and to every event reporter. Its request id
     * is refreshed on each prepare after the first.
     */
    public AlivcEventPublicParam publicParam = null;
    /**
     * Replaced only by a non-empty id from a flow callback, and attached to the error events sent
     * from this class.
     */
    public String requestId = ""; // request id, 来源于server
    /**
     * Quality asked for by changeQuality. While the state is ChangeQuality or Replay, getPlayInfo
     * uses it instead of targetQuality.
     */
    public String pendingQuality = null;
    /**
     * Quality in effect when changeQuality began; it is reported together with the new quality
     * once the switch has prepared.
     */
    public String previousQuality = null;
    /**
     * Kept so initPlayer can attach it to each engine it creates.
     */
    public Surface mSurface = null;
    /**
     * Carries the what=0 URL-expiry message. prepareInternal posts it, and stop and notifyError
     * remove it.
     */
    public MessageHandler handler = null;
    /**
     * Set by InnerCompletionListener and cleared at the start of each prepareInternal. While it is
     * true, getCurrentPosition reports the full duration.
     */
    public boolean completed = false;
    /**
     * Time-shift target. When it and offsetTime are both positive, prepareInternal appends offset
     * parameters to the URL. The SeekLive branch of onPrepared passes it to the updater and
     * listener, then resets it to -1.
     */
    public long seekPosition = -1;
    /**
     * Value written into the URL's offset parameter; at -1 or any value not above zero, the URL is
     * left unchanged.
     */
    public long offsetTime = -1;
    /**
     * Read by the SeekLive branch of onPrepared: Started resumes playback, and any other value
     * leaves playback paused.
     */
    public PlayerState playerState = null;
    public String httpProxy = null;
    /**
     * Lets the first prepare keep the request id created in the constructor. Every later prepare
     * refreshes the id and restarts log recording under it.
     */
    public boolean isFirstPrepare = true;
    /**
     * Blocks overlapping source requests. prepareFlow sets it, and it is cleared by onPrepared,
     * the error listener, stop and every failure path. While it is true, prepareFlow and the four
     * source setters return at once.
     */
    public boolean inPrepare = false;
    /**
     * -1 means nothing is pending. seekTo stores a position here when there is no engine, and
     * prepareInternal applies it and then clears it.
     */
    public int pendingSeekPosition = -1;   // 缓存seek进度
    public boolean nativeLogEnabled = false;
    /**
     * This field and the two below are stored so prepareInternal can reapply them to the engine on
     * every prepare.
     */
    public float playSpeed = 1.0F;
    public boolean mCirclePlay = false;
    public MirrorMode mirrorMode = MirrorMode.VIDEO_MIRROR_MODE_NONE;
    public Rotation rotation = Rotation.ROTATE_0;


    /**
     * Fills the reporting parameters and starts log recording under their request id. No engine or
     * state machine exists until initPlayer runs during the first prepare, so control calls made
     * before that return early.
     */
    public SourcePlayer(Context ctx) {
        mContext = ctx;
        publicParam = new AlivcEventPublicParam(ctx);
        publicParam.setModule("saas_player");
        publicParam.setVideoType(AlivcEventPublicParam.VideoType.vod);
        publicParam.setProduct("player");
        publicParam.setSubModule("play");
        publicParam.setLogStore("newplayer");
        publicParam.setAppVersion("3.4.9");
        handler = new MessageHandler(this);
        VcPlayerLog.startRecord(mContext, publicParam.getRequestId());
        VcPlayerLog.e(TAG, "切换清晰度 $ new player  ");
    }

    /**
     * Returns the static pool that all instances share.
     */
    public static ExecutorService getExecutorService() {
        return executor;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The feed's "play when prepared" switch is the SDK's auto play. */
    @Override
    public void setPlayWhenPrepared(boolean playWhenPrepared) {
        setAutoPlay(playWhenPrepared);
    }

    /** The quality to ask for until a source names its own. */
    @Override
    public void setTargetQuality(String quality) {
        targetQuality = quality;
    }

    /**
     * Replay is reported through the first-frame callback, so the listener fires on every first
     * rendered frame, not only after replay(). Passing null clears the first-frame listener.
     */
    @Override
    public void setOnReplayListener(final Player.ReplayListener listener) {
        setOnFirstFrameStartListener(listener == null ? null : listener::onReplay);
    }

    /**
     * Adapts the state listener to a loading listener: load start maps to onLoading, progress to
     * onLoadProgress, and end to onLoaded. Passing null clears the loading listener.
     */
    @Override
    public void setOnStateListener(final Player.StateListener listener) {
        setOnLoadingStatusListener(listener == null ? null : new Player.LoadingStatusListener() {
            @Override
            public void onLoadStart() {
                listener.onLoading();
            }

            @Override
            public void onLoadProgress(int percent) {
                listener.onLoadProgress(percent);
            }

            @Override
            public void onLoadEnd() {
                listener.onLoaded();
            }
        });
    }

    @Override
    public void setStreamInfo(app.player.model.StreamInfo streamInfo) {
        // Delegates to setVideoIdSource, which ignores the call while a request is in flight.
        setVideoIdSource(streamInfo);
    }

    /** Callers of the Player contract hear an expired play auth through this listener. */
    @Override
    public void setOnCompletionListener(final Player.CompletionListener listener) {
        setOnAuthExpiredListener(listener == null ? null : listener::onCompletion);
    }

    @Override
    public void enableNativeLog() {
        // console log
        nativeLogEnabled = true;
        VcPlayerLog.enableLog();
        if (mediaPlayer != null) {
            mediaPlayer.enableNativeLog();
        }
    }

    @Override
    public VideoInfo getVideoInfo() {
        return mediaInfo;
    }

    /**
     * Once completion has been seen, this returns the full duration rather than the engine's
     * position. Without an engine it returns 0.
     */
    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            VcPlayerLog.d(TAG, "getCurrentPosition isCompletion = " + completed);
            if (completed) {
                return getDuration();
            }

            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }

        return duration;
    }

    /**
     * Reports Idle before any engine exists and after release, because both leave the state
     * machine null.
     */
    @Override
    public PlayerState getPlayerState() {
        if (stateChecker != null) {
            return stateChecker.getPlayerState();
        }
        return PlayerState.Idle;
    }

    @Override
    public double getRotation() {
        if (mediaPlayer != null) {
            return mediaPlayer.getRotation();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void setOnPcmDataListener(Player.PcmDataListener listener) {
        this.pcmDataListener = listener;
    }

    public void setOnAuthExpiredListener(Player.AuthExpiredListener authExpiredListener) {
        this.authExpiredListener = authExpiredListener;
    }

    /**
     * Holds the player weakly so the updater's listener does not keep a released player reachable.
     * Progress events are dropped once the player has been collected.
     */
    private static class InnerTimeShiftListener implements Player.DownloadProgressListener {
        private WeakReference<SourcePlayer> playerRef;

        public InnerTimeShiftListener(SourcePlayer p) {
            playerRef = new WeakReference<>(p);
        }

        @Override
        public void onDownloadProgress(long position, long duration, long percent) {
            SourcePlayer p = playerRef.get();
            if (p != null)
                p.onTimeShiftUpdate(position, duration, percent);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * built the player. It holds the player weakly so a pending delayed message does not keep the
     * player reachable.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<SourcePlayer> mAliyunVodPlayerViewWeakReference;

        public MessageHandler(SourcePlayer view) {
            mAliyunVodPlayerViewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SourcePlayer theView = mAliyunVodPlayerViewWeakReference.get();
            if (theView != null) {
                theView.handleMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    // 播放地址即将过期时通知外部
    public final void handleMessage(Message msg) {
        // Only what=0 is handled; prepareInternal posts it 119 minutes after prepare. The notice
        // is skipped for cached sources and when there is no flow, track or media info. It is sent
        // only for the three request-based source kinds.
        if (msg.what == 0) {
            if (mediaPlayer != null && mediaPlayer.isSourceCached()) {
                //缓存过的资源不再回传此事件
                return;
            }

            if (flow == null) {
                return;
            }

            // getPlayInfo is called here only to confirm that a track exists; the result is not
            // used further.
            StreamInfo info = getPlayInfo();
            if (info == null) {
                return;
            }

            if (mediaInfo == null) {
                return;
            }

            String videoId = mediaInfo.getVideoId();
            String quality = getQualityName();

            if (flow instanceof VodPlaySource
                    || flow instanceof AuthInfoFlow
                    || flow instanceof VidSourceFlow) {

                Player.UrlExpiredListener l = urlExpiredListener;
                if (l != null) {
                    l.onUrlExpired(videoId, quality);
                }
            }
        }
    }

    /**
     * 创建播放器引擎对象
     */
    public final void initPlayer() {
        // Each call builds a fresh engine. Listeners, reporting parameters and the surface must be
        // set on it before prepareAsync.
        mediaPlayer = new AlivcPlayerWrapper(mContext);

        registerListeners();
        mediaPlayer.setPublicParameter(publicParam);
        mediaPlayer.setSurface(mSurface);

        if (nativeLogEnabled) {
            mediaPlayer.enableNativeLog();
        } else {
            mediaPlayer.disableNativeLog();
        }

        // During a quality change the existing state machine is kept, so its ChangeQuality state
        // lasts until onPrepared. Otherwise a new machine bound to the new engine starts at Idle.
        if (null == stateChecker || getPlayerState() != PlayerState.ChangeQuality) {
            stateChecker = new PlayerStateMachine(mediaPlayer);
            stateChecker.setState(PlayerState.Idle);
        }

    }

    @Override
    public void pause() {
        // Pausing is silently ignored when there is no engine, no state machine, or the machine
        // refuses Pause. Otherwise the engine and time-shift updater pause before the state
        // becomes Paused.
        if (mediaPlayer == null) {
            return;
        }

        if (stateChecker == null) {
            return;
        }

        if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.Pause)) {
            return;
        }

        mediaPlayer.pause();

        if (liveTimeUpdater != null) {
            liveTimeUpdater.pause();
        }

        stateChecker.setState(PlayerState.Paused);
    }

    @Override
    public void release() {
        // Releases first, then clears the engine, state machine and flow. After that,
        // getPlayerState reports Idle and a later replay goes through prepareFlow.
        releasePlayer();

        stateChecker = null;

        mediaPlayer = null;

        flow = null;
    }

    @Override
    public void replay() {
        // Without an engine, the whole source request runs again. Otherwise replay stops the
        // engine, enters Replay, re-reads info from the flow and prepares directly. onPrepared's
        // Replay branch then starts playback.
        if (mediaPlayer == null) {
            prepareFlow();
            return;
        }

        // A replay already in progress is not restarted.
        if (getPlayerState() == PlayerState.Replay) {
            return;
        }

        mediaPlayer.stop();
        stateChecker.setState(PlayerState.Replay);
        // Any exception from the flow, a null flow included, clears all three values. That sends
        // the call down the prepareFlow path below.
        try {
            mediaInfo = flow.getPlayerInfo();
            qualityChooser = flow.getQualityChooser();
            targetQuality = flow.getQuality();
        } catch (Exception e) {
            mediaInfo = null;
            qualityChooser = null;
            targetQuality = null;
        }

        VcPlayerLog.d("lfj1110", "replay ");
        if (null == mediaInfo || null == qualityChooser) {
            VcPlayerLog.d("lfj1110", "replay mAliyunMediaInfo = null || mQualityChooser = null ");
            prepareFlow();
        } else {
            // Same request-id refresh as prepareFlow, because this path skips prepareFlow.
            if (isFirstPrepare) {
                isFirstPrepare = false;
            } else {
                publicParam.refreshRequestId();
                VcPlayerLog.startRecord(mContext, publicParam.getRequestId());
            }
            prepareInternal();
        }
    }

    @Override
    public void reset() {
        // Sets Idle before resetting the engine. The flow and the stored settings remain, so a
        // later prepare can reuse them.
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
        }

        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer == null)
            return;

        if (stateChecker == null) {
            return;
        }

        // Uses the same Start gate as start(), but calls the engine's resume instead of start.
        if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.Start)) {
            return;
        }

        mediaPlayer.resume();

        if (liveTimeUpdater != null) {
            liveTimeUpdater.resume();
        }

        stateChecker.setState(PlayerState.Started);
    }

    @Override
    public void seekTo(int msec) {
        // With an engine and state machine, it seeks at once if Seek is allowed, and otherwise
        // hands the position to the engine through setSeekPosition. Without either one, the
        // position waits in pendingSeekPosition. prepareInternal calls this with -1 when nothing
        // is pending.
        if (mediaPlayer != null && stateChecker != null) {
            if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.Seek)) {
                mediaPlayer.setSeekPosition(msec);
            } else {
                mediaPlayer.seekTo(msec);
            }
        } else {
            pendingSeekPosition = msec;
        }
    }

    @Override
    public void setCirclePlay(boolean isCircle) {
        mCirclePlay = isCircle;
        if (mediaPlayer != null) {
            mediaPlayer.setCirclePlay(mCirclePlay);
        }
    }

    public void setHttpProxy(String httpProxy) {
        // Empty or null input is ignored and leaves the earlier proxy stored, so a proxy cannot be
        // cleared through this method.
        if (TextUtils.isEmpty(httpProxy)) {
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.setHttpProxy(httpProxy);
        }

        this.httpProxy = httpProxy;
    }

    @Override
    public void setMuteMode(boolean isMute) {
        // Not stored, so it is not reapplied when a new engine is created.
        if (mediaPlayer != null) {
            mediaPlayer.setMuteMode(isMute);
        }
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        if (mediaPlayer != null) {
            mediaPlayer.setPlaySpeed(playSpeed);
        }
    }

    public void setReferer(String referer) {
        this.referer = referer;
        if (mediaPlayer != null) {
            mediaPlayer.setReferer(referer);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void start() {
        VcPlayerLog.d("lfj0115", "start(url) , player = " + this);
        if (mediaPlayer == null) {
            return;
        }

        if (stateChecker == null) {
            return;
        }

        // Shares its gate with resume(). The time-shift updater resumes too, since start also ends
        // a pause. The engine call comes before the state becomes Started.
        if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.Start)) {
            return;
        }

        mediaPlayer.start();

        if (liveTimeUpdater != null) {
            liveTimeUpdater.resume();
        }

        stateChecker.setState(PlayerState.Started);
    }

    @Override
    public void stop() {
        VcPlayerLog.d("lfj0115", "stop(url) inPrepare = " + inPrepare + " , player = " + this);
        // Stopping the flow first ends a pending source request even when there is no engine.
        // Clearing inPrepare lets a new prepare begin.
        if (flow != null) {
            flow.stop();
        }

        inPrepare = false;
        if (mediaPlayer == null || stateChecker == null) {
            return;
        }

        stateChecker.setState(PlayerState.Stopped);
        if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.Stop)) {
            return;
        }

        // Time-shift polling and the pending URL-expiry message are cancelled before the engine
        // stops.
        if (liveTimeUpdater != null) {
            liveTimeUpdater.cancelAll();
        }

        if (handler != null) {
            handler.removeMessages(0);
        }

        mediaPlayer.stop();
    }

    // 当前清晰度
    public String getQualityName() {
        // Null until a flow has supplied a quality chooser.
        if (qualityChooser != null) {
            return qualityChooser.getCurrentQuality();
        }
        return null;
    }

    // 按目标清晰度（切换清晰度或重播时按待切换的清晰度）取得播放信息
    public final StreamInfo getPlayInfo() {
        // The force flag comes from the flow and defaults to false when there is no flow.
        boolean forceQuality;
        if (flow != null) {
            forceQuality = flow.isForceQuality();
        } else {
            forceQuality = false;
        }

        VcPlayerLog.d("lfj1018", "mQualityChooser = " + qualityChooser + " , mTargetQuality = " + targetQuality);
        StreamInfo info;
        // pendingQuality wins only in ChangeQuality or Replay and only when it is non-empty. For
        // example, state Replay with pendingQuality "HD" asks for HD, while state Prepared asks
        // for targetQuality. stateChecker must be non-null whenever qualityChooser is.
        if (qualityChooser != null
                && (stateChecker.getPlayerState() == PlayerState.ChangeQuality || stateChecker.getPlayerState() == PlayerState.Replay)
                && !TextUtils.isEmpty(pendingQuality)) {
            info = qualityChooser.getTrack(pendingQuality, forceQuality);
        } else if (qualityChooser != null) {
            info = qualityChooser.getTrack(targetQuality, forceQuality);
        } else {
            info = null;
        }

        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + info);
        if (info == null) {
            VcPlayerLog.d("lfj0115", "playInfo == null inPrepare = false");
            return null;
        }
        return StreamInfo.copyOf(info);
    }


    /**
     * Records Completed and sets completed, so getCurrentPosition reports the full duration until
     * the next prepare.
     */
    private class InnerCompletionListener implements Player.CompletionListener {
        @Override
        public void onCompletion() {
            VcPlayerLog.d(TAG, " InnerCompletionListener $ onCompletion");
            stateChecker.setState(PlayerState.Completed);
            completed = true;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    }

    private class InnerStoppedListener implements Player.StoppedListener {
        @Override
        public void onStopped() {
            if (stoppedListener != null) {
                stoppedListener.onStopped();
            }
        }
    }

    private class InnerPcmDataListener implements Player.PcmDataListener {
        @Override
        public void onPcmData(byte[] pcmData, int size) {
            if (pcmDataListener != null) {
                pcmDataListener.onPcmData(pcmData, size);
            }
        }
    }

    private class InnerSeekCompleteListener implements Player.SeekCompleteListener {
        @Override
        public void onSeekComplete() {
            VcPlayerLog.d(TAG, "InnerSeekCompleteListener $ onSeekComplete  ");
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    }

    private class InnerEventListener implements Player.PlaybackListener {
    }

    private class InnerInfoListener implements Player.InfoListener {
        @Override
        public void onInfo(int what, int extra) {
            VcPlayerLog.d(TAG, "InnerInfoListener $ onInfo == arg0 = " + what + ", arg1 = " + extra);
            // Every code is still forwarded to infoListener at the end. Code 3 fires the
            // first-frame callback. Code 101 pauses the time-shift updater and reports loading
            // start. Code 102 resumes it and reports loading end. Code 105 passes extra as a
            // percentage. Code 4 only moves an Error state back to Started.
            if (3 == what) {
                // The log line appears only during a quality change, but the first-frame callback
                // fires in every state.
                if (null != stateChecker && stateChecker.getPlayerState() == PlayerState.ChangeQuality) {
                    VcPlayerLog.d(TAG, "切换清晰度 $ 首帧播放");
                }

                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrameStart();
                }
            } else if (101 == what) {
                VcPlayerLog.d(TAG, "开始缓冲");
                // 这里如果是timeshift，需要停止刷新进度
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.pause();
                }

                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadStart();
                }
            } else if (102 == what) {
                VcPlayerLog.d(TAG, "缓冲结束 liveTimeUpdater = " + liveTimeUpdater);
                // timeshift
                if (null != liveTimeUpdater) {
                    liveTimeUpdater.resume();
                }

                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadEnd();
                }
            } else if (105 == what) {
                // 缓冲进度
                VcPlayerLog.d(TAG, "缓冲进度  " + extra + "%");
                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadProgress(extra);
                }
            } else if (4 == what) {
                if (stateChecker.getPlayerState() == PlayerState.Error) {
                    stateChecker.setState(PlayerState.Started);
                }
            }
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
        }
    }

    private class InnerErrorListener implements Player.ErrorMessageListener {
        @Override
        public void onErrorWithMessage(int code, int extra, String msg) {
            // Sets Error and clears inPrepare, then forwards through notifyError. notifyError
            // stops playback and informs errorListener unless the code is -1.
            stateChecker.setState(PlayerState.Error);
            VcPlayerLog.d("lfj0115", "InnerErrorListener $ onError inPrepare = false");
            inPrepare = false;
            VcPlayerLog.w(TAG, "InnerErrorListener $ onError == arg0 = " + code + ", arg1 = " + extra);
            notifyError(code, extra, msg);

            // stat
            PlayerState state = getPlayerState();
            if (state == PlayerState.Replay) {
                ReplayEventReporter.reportReplay(publicParam, false);
            }
        }
    }

    private class InnerPreparedListener implements Player.PreparedListener {
        /**
         * Branches on the state that prepare was entered from. ChangeQuality and Replay always
         * start playback. SeekLive brings back the earlier playing or paused state. Any other
         * state notifies preparedListener and starts only when autoPlay is set.
         */
        @Override
        public void onPrepared() {
            VcPlayerLog.d(TAG, "InnerPreparedListener $ onPrepared");
            VcPlayerLog.d("lfj0115", "onPrepared player = " + SourcePlayer.this);
            // Cleared before the release check, so a player that was released can prepare again.
            inPrepare = false;
            if (stateChecker == null) {
                //被release
                VcPlayerLog.w(TAG, "InnerPreparedListener $ onPrepared released, return");
                return;
            }

            // 在prepare时，设置bitRate的值
            double bitRate = qualityChooser.getBitrate(getQualityName(), false);
            Map<String, Object> tag = new HashMap<String, Object>();
            tag.put("bitRate", bitRate);
            mediaPlayer.setTag(tag);

            if (stateChecker.getPlayerState() == PlayerState.ChangeQuality) {
                VcPlayerLog.d(TAG, "切换清晰度 $ onPrepared");
                // Stamped before start(), so the reported time covers stop through prepare. For
                // example, a start stamp of 10000 and an end of 10650 reports 650 ms.
                long endTime = System.currentTimeMillis();
                stateChecker.setState(PlayerState.Prepared);
                start();
                VcPlayerLog.e(TAG, "切换清晰度 $ onPrepared mOutChangeQualityListener = " + changeQualityListener);

                if (changeQualityListener != null) {
                    pendingSeekPosition = -1;
                    changeQualityListener.onChangeQualitySuccess(getQualityName());
                }
                QualityEventReporter.reportQualityChange(publicParam, previousQuality, getQualityName(), endTime - changeQualityStartTime);

            } else if (stateChecker.getPlayerState().equals(PlayerState.Replay)) {
                VcPlayerLog.d(TAG, "重播 $ onPrepared");
                stateChecker.setState(PlayerState.Prepared);
                start();

                if (replaySuccessListener != null) {
                    replaySuccessListener.onReplaySuccess();
                }

                // stat
                ReplayEventReporter.reportReplay(publicParam, true);
            } else if (stateChecker.getPlayerState().equals(PlayerState.SeekLive)) {
                stateChecker.setState(PlayerState.Prepared);

                // 初始化liveTimeUpdater
                if (flow instanceof OnDemandSource) {
                    if (liveTimeUpdater != null) {
                        liveTimeUpdater.cancelAll();
                    } else {
                        liveTimeUpdater = new LiveTimeUpdater(mContext, ((OnDemandSource) flow).getSource());
                        liveTimeUpdater.setListener(new InnerTimeShiftListener(SourcePlayer.this));
                    }

                    liveTimeUpdater.setTimeShiftOffset(seekPosition);
                    liveTimeUpdater.restart();
                }

                // playerState holds the state from before the seek; only Started resumes playback.
                if (playerState == PlayerState.Started) {
                    start();
                    stateChecker.setState(PlayerState.Started);
                } else {
                    stateChecker.setState(PlayerState.Paused);
                    liveTimeUpdater.pause();
                }

                if (seekLiveCompletionListener != null) {
                    seekLiveCompletionListener.onSeekLiveCompletion(seekPosition);
                }

                // Reset so that the next prepareInternal does not rewrite the URL with the same
                // offset again.
                seekPosition = -1;
            } else {
                stateChecker.setState(PlayerState.Prepared);

                // 初始化liveTimeUpdater
                if (flow instanceof OnDemandSource) {
                    // Same updater setup as the SeekLive branch, but with offset -1 for a fresh
                    // prepare.
                    if (liveTimeUpdater != null) {
                        liveTimeUpdater.cancelAll();
                    } else {
                        liveTimeUpdater = new LiveTimeUpdater(mContext, ((OnDemandSource) flow).getSource());
                        liveTimeUpdater.setListener(new InnerTimeShiftListener(SourcePlayer.this));
                    }

                    liveTimeUpdater.setTimeShiftOffset(-1);
                    liveTimeUpdater.restart();
                }

                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }

                // Auto play starts through start(), so it still passes the state machine's Start
                // gate after the state becomes Prepared.
                if (autoPlay) {
                    start();
                    if (autoPlayListener != null) {
                        autoPlayListener.onAutoPlayStarted();
                    }
                }

            }

        }
    }

    // 释放 mediaPlayer
    public final void releasePlayer() {
        // Does nothing when there is no engine or state machine, or when Release is refused.
        // release() still nulls both afterwards.
        if (mediaPlayer != null && stateChecker != null) {
            if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.Release)) {
                return;
            }

            mediaPlayer.stop();
            mediaPlayer.release();
            if (stateChecker != null) {
                stateChecker.setState(PlayerState.Released);
            }
        }
    }

    /**
     * 准备视频源，调用AlivcPlayer进行播放
     */
    public final void prepareInternal() {
        // Builds or rewires the engine, resolves a track and rewrites the URL for time shift. It
        // then sets the header and data source, reapplies stored settings and calls prepareAsync.
        // The outcome arrives in InnerPreparedListener or InnerErrorListener.
        VcPlayerLog.d(TAG, "prepareAsyncActual（）。。。。");
        completed = false;

        // An existing engine gets fresh listener objects that replace the ones registered before.
        if (mediaPlayer == null) {
            initPlayer();
        } else {
            registerListeners();
        }

        if (stateChecker == null) {
            VcPlayerLog.d("lfj0115", "mStateChecker == null inPrepare = false");
            inPrepare = false;
            return;
        }

        // When Prepare is refused, the call ends quietly with inPrepare cleared and no error
        // reported.
        if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.Prepare)) {
            VcPlayerLog.d("lfj0115", "!canDo inPrepare = false");
            inPrepare = false;
            return;
        }

        VcPlayerLog.d(TAG, "prepareAsync（）。。。。");

        StreamInfo info = getPlayInfo();

        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + info);

        // The same no-input error code covers both the missing track and the empty URL, each
        // reported with extra 2 and a matching error event.
        AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
        if (info == null) {
            inPrepare = false;
            notifyError(errorCode.getCode(),
                    2, errorCode.getDescription(mContext));

            //stat
            ErrorEvent.ErrorEventArgs e = new ErrorEvent.ErrorEventArgs();
            e.error_code = (errorCode.getCode());
            e.error_msg = (errorCode.getDescription(mContext));
            e.servier_requestID = (requestId);
            ErrorEvent.sendEvent(e, publicParam);
            return;
        }

        // 这里处理时移，而不用外层去计算
        String playUrl = info.getURL();
        // Example with offsetTime 1700: a URL with no query gets
        // ?lhs_offset_unix_s_0=1700&lhs_start=1 appended, and a URL with a query joins the same
        // pair with &. A URL already ending in ? or & gets the pair with no separator.
        if ((flow instanceof OnDemandSource) && seekPosition > 0 && offsetTime > 0) {
            final Uri baseUri = Uri.parse(playUrl);
            // getQuery returns null when there is no query; TextUtils.isEmpty treats null and
            // empty the same.
            final String query = baseUri.getQuery();
            if (!(playUrl.endsWith("?") || playUrl.endsWith("&"))) {
                if (TextUtils.isEmpty(query)) {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(playUrl).append("?").append("lhs_offset_unix_s_0").append("=").append(offsetTime)
                            .append("&").append("lhs_start=1");
                    info.setUrl(urlBuilder.toString());
                } else {
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append(playUrl).append("&").append("lhs_offset_unix_s_0").append("=").append(offsetTime)
                            .append("&").append("lhs_start=1");
                    info.setUrl(urlBuilder.toString());
                }
            } else {
                // ends with ? or &
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(playUrl).append("lhs_offset_unix_s_0").append("=").append(offsetTime)
                        .append("&").append("lhs_start=1");
                info.setUrl(urlBuilder.toString());
            }
        }
        Map<String, Object> tag = new HashMap<String, Object>();
        // Uses qualityChooser without a null check; it is non-null whenever getPlayInfo returned a
        // track.
        tag.put("definition", qualityChooser.parseDefinition(qualityChooser.getCurrentQuality()).name());
        mediaPlayer.setTag(tag);
        String url = info.getURL();
        VcPlayerLog.w(TAG, "prepareAsync  url  = " + url);
        if (TextUtils.isEmpty(url)) {
            VcPlayerLog.d("lfj0115", "isEmpty(url) inPrepare = false");
            //empty

            inPrepare = false;
            notifyError(errorCode.getCode(), 2,
                    errorCode.getDescription(mContext));
            //stat
            ErrorEvent.ErrorEventArgs e = new ErrorEvent.ErrorEventArgs();
            e.error_code = (errorCode.getCode());
            e.error_msg = (errorCode.getDescription(mContext));
            e.videoTimeStampMs = (0);
            e.servier_requestID = (requestId);
            ErrorEvent.sendEvent(e, publicParam);

            return;
        }

        // Only the three request-based source kinds get the encoded metadata header. Other kinds
        // set it to null, so no header from an earlier source is left on the engine.
        if (flow instanceof VodPlaySource || flow instanceof VidSourceFlow || flow instanceof AuthInfoFlow) {
            String header = buildHeader(info);
            mediaPlayer.setCdnHeader(header);
        } else {
            mediaPlayer.setCdnHeader(null);
        }

        if (qualityChooser != null) {
            mediaPlayer.setDataSource(info, qualityChooser.getClientRand());//此处给一个SDK生成的随机数
        } else {
            mediaPlayer.setDataSource(info, null);
        }

        // Stored settings are reapplied after setDataSource, because a newly created engine starts
        // without them. seekTo runs before prepareAsync so the engine starts from the kept
        // position.
        setPlayingCache(cacheEnabled, cacheDir, cacheRuleCount, cacheSize);

        setCirclePlay(mCirclePlay);

        setMirrorMode(mirrorMode);

        setScalingMode(scalingMode);

        setReferer(referer);

        setPlaySpeed(playSpeed);

        seekTo(pendingSeekPosition);

        setHttpProxy(httpProxy);

        // Cleared before prepareAsync so that a later prepare does not seek again.
        pendingSeekPosition = -1;
        mediaPlayer.prepareAsync();
        // Any earlier expiry message is dropped first, so only the latest prepare's timer is
        // pending. The delay is 119 * 60 * 1000 = 7,140,000 ms.
        if (handler != null) {
            handler.removeMessages(0);
            // 119分钟后通知播放地址过期
            handler.sendEmptyMessageDelayed(0, 119 * 60 * 1000);
        }

    }

    /**
     * 请求播放流程，成功后再准备播放
     */
    public final void prepareFlow() {
        // Ignored without any error while a request is in flight.
        if (inPrepare) {
            return;
        }

        if (isFirstPrepare) {
            isFirstPrepare = false;
        } else {
            publicParam.refreshRequestId();
            VcPlayerLog.startRecord(mContext, publicParam.getRequestId());
        }

        VcPlayerLog.d("lfj0115", "prepareAsyncInner inPrepare = true");
        inPrepare = true;

        // Without a ready source, the call fails at once with the no-input error and inPrepare
        // cleared.
        if (!PlaySource.isSourceReady(flow)) {
            VcPlayerLog.w(TAG, "！！！！！BaseFlow.hasSetSource");
            VcPlayerLog.d("lfj0115", "prepareAsyncInner BaseFlow.hasSetSource inPrepare = false");

            inPrepare = false;
            AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
            notifyError(errorCode.getCode(), 2, errorCode.getDescription(mContext));
            //stat
            ErrorEvent.ErrorEventArgs e = new ErrorEvent.ErrorEventArgs();
            e.error_code = (errorCode.getCode());
            e.error_msg = (errorCode.getDescription(mContext));
            e.videoTimeStampMs = (0);
            e.servier_requestID = (requestId);
            ErrorEvent.sendEvent(e, publicParam);
            return;
        }

        // Product label for the switch event: VidSourceFlow gives mts, and a DirectSource that is
        // also an OnDemandSource gives an empty label. Every other source gives saas.
        boolean isTimeShift = flow instanceof OnDemandSource;
        String product = "";
        if (flow instanceof VidSourceFlow) {
            product = "mts";
        } else if (flow instanceof DirectSource) {
            if (flow instanceof OnDemandSource) {
                product = "";
            } else {
                product = "saas";
            }
        } else {
            product = "saas";
        }

        // 发送开始请求事件
        PlayEventReporter.reportSwitchItem(publicParam, product, isTimeShift);

        // The callback captures this flow, so onFlowResultSuccess can drop results for a flow that
        // was replaced while the request ran.
        final PlaySource f = flow;
        f.setListener(new FlowCallback(SourcePlayer.this, f));
        f.request();
    }

    // 注册播放器引擎的内部监听器
    public final void registerListeners() {
        //注册信息事件监听器
        mediaPlayer.setInfoListener(new InnerInfoListener());
        //监听错误信息
        mediaPlayer.setErrorListener(new InnerErrorListener());
        //注册准备完成事件监听器
        mediaPlayer.setPreparedListener(new InnerPreparedListener());
        //注册播放完成事件监听器
        mediaPlayer.setCompletedListener(new InnerCompletionListener());
        //停止完成回调
        mediaPlayer.setStoppedListener(new InnerStoppedListener());
        //声音数据回调
        mediaPlayer.setPcmDataListener(new InnerPcmDataListener());
        //注册seek完成事件监听器
        mediaPlayer.setSeekCompleteListener(new InnerSeekCompleteListener());
        // Requires a non-null mediaPlayer. The inner listeners read the outward listener fields
        // when an event arrives, so changing an outward listener later needs no new registration.
        mediaPlayer.setEventListener(new InnerEventListener());
        mediaPlayer.setVideoSizeListener(new InnerVideoSizeChangedListener());
        mediaPlayer.setCircleStartListener(new InnerCircleStartListener());
    }

    public final void notifyError(int code, int extra, String msg) {
        // Code -1 only cancels the expiry message and is otherwise dropped. Any other code stops
        // flow and engine, informs errorListener and closes log recording.
        if (handler != null) {
            handler.removeMessages(0);
        }

        VcPlayerLog.d(TAG, "sendErrorToOut arg1  = " + code + " ,arg2 = " + extra + " , des = " + msg);

        if (code == -1) {
            return;
        }

        stop();

        if (errorListener != null) {
            errorListener.onErrorWithMessage(code, extra, msg);
        }

        // 内部的AlivcLog也需要关闭
        VcPlayerLog.close(mContext, false);
    }

    // 切换清晰度
    public void changeQuality(String quality) {
        // Switching reruns the prepare path at the new quality and resumes from the current
        // position. The result comes back through changeQualityListener from onPrepared or from
        // the fail calls here.
        VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。");

        // 判断是否和当前的清晰度相同
        if (TextUtils.isEmpty(quality) || quality.equals(getQualityName())) {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。相同，就不切换");
            if (changeQualityListener != null) {
                // 清晰度相同，直接认为切换完成
                pendingSeekPosition = -1;
                changeQualityListener.onChangeQualitySuccess(quality);
            }
            return;
        }

        if (mediaPlayer == null) {
            if (changeQualityListener != null) {
                changeQualityListener.onChangeQualityFail(1, mContext.
                        getString(Player.ChangeQualityListener.NO_MEDIA_PLAYER_MSG));
            }
            return;
        }

        if (stateChecker == null) {
            if (changeQualityListener != null) {
                changeQualityListener.onChangeQualityFail(2, mContext.
                        getString(Player.ChangeQualityListener.CANNOT_CHANGE_QUALITY_MSG));
            }
            return;
        }

        // A switch already in progress takes precedence; the new request is dropped without any
        // callback.
        if (stateChecker.getPlayerState() == PlayerState.ChangeQuality) {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality中。等待前一个切换有结果。。不切换");
            return;
        }

        if (!stateChecker.canPerform(PlayerStateMachine.PlayerAction.ChangeQuality)) {
            if (changeQualityListener != null) {
                changeQualityListener.onChangeQualityFail(2,
                        mContext.getString(Player.ChangeQualityListener.CANNOT_CHANGE_QUALITY_MSG));
            }
            return;
        }

        QualityEventReporter.reportQualityFailure(publicParam);

        changeQualityStartTime = System.currentTimeMillis();
        previousQuality = getQualityName();

        // An already pending seek is kept. Otherwise the current position is captured, for example
        // 65432 ms, and prepareInternal seeks there after the switch. The long is narrowed to int.
        if (pendingSeekPosition < 0) {
            pendingSeekPosition = (int) getCurrentPosition();
        }

        pendingQuality = quality;
        // The state must be ChangeQuality before prepareInternal. Then initPlayer keeps the state
        // machine, getPlayInfo picks pendingQuality, and onPrepared takes the switch branch.
        stateChecker.setState(PlayerState.ChangeQuality);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        // Same re-read and fallback as replay(): a failure or missing info sends the switch
        // through a full source request.
        try {
            mediaInfo = flow.getPlayerInfo();
            qualityChooser = flow.getQualityChooser();
            targetQuality = flow.getQuality();
        } catch (Exception e) {
            mediaInfo = null;
            qualityChooser = null;
            targetQuality = null;
        }
        if (null == mediaInfo || null == qualityChooser) {
            prepareFlow();
        } else {
            if (isFirstPrepare) {
                isFirstPrepare = false;
            } else {
                publicParam.refreshRequestId();
                VcPlayerLog.startRecord(mContext, publicParam.getRequestId());
            }
            prepareInternal();
        }
    }

    /**
     * Entry point for InnerTimeShiftListener; it forwards updater progress unchanged.
     */
    public final void onTimeShiftUpdate(long position, long duration, long percent) {
        if (timeShiftListener != null) {
            timeShiftListener.onTimeShiftUpdate(position, duration, percent);
        }
    }

    @Override
    public void setOnPreparedListener(Player.PreparedListener l) {
        preparedListener = l;
    }

    public void setOnFirstFrameStartListener(Player.FirstFrameListener l) {
        this.firstFrameListener = l;
    }

    public void setOnLoadingStatusListener(Player.LoadingStatusListener listener) {
        this.loadingStatusListener = listener;
    }

    @Override
    public void setOnErrorListener(Player.ErrorMessageListener listener) {
        errorListener = listener;
    }

    public void setVideoIdSource(app.player.model.StreamInfo source) {
        // Like the three setters below, this is ignored while a request is in flight. Otherwise it
        // sets Idle, tags the state machine with the id, replaces the flow and starts a new
        // request. The source object is dereferenced whenever a state machine exists.
        if (inPrepare) {
            return;
        }

        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setId(source.getVideoId());
        }

        flow = PlaySource.createVodSource(mContext, source);
        prepareFlow();
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        if (inPrepare) {
            return;
        }

        flow = PlaySource.createRemoteSource(mContext, mediaSource);
        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setId(mediaSource.getSource());
        }

        prepareFlow();
    }

    @Override
    public void setVideoMeta(VideoMeta videoMeta) {
        if (inPrepare) {
            return;
        }

        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setId(videoMeta.getVid());
        }

        flow = PlaySource.createLocalSource(mContext, videoMeta);
        prepareFlow();
    }

    @Override
    public void setPlayRequest(PlayRequest request) {
        if (inPrepare) {
            return;
        }

        if (stateChecker != null) {
            stateChecker.setState(PlayerState.Idle);
            stateChecker.setId(request.getVid());
        }

        flow = PlaySource.createAltSource(mContext, request);
        prepareFlow();
    }

    @Override
    public void setScalingMode(ScalingMode mode) {
        // Null is ignored. The engine receives the enum ordinal, so the order of the constants
        // matters.
        if (mode == null) {
            return;
        }

        scalingMode = mode;

        if (mediaPlayer != null) {
            mediaPlayer.setVideoScalingMode(mode.ordinal());
        }
    }

    public void setMirrorMode(MirrorMode mode) {
        // Null is ignored; the mode is stored so prepareInternal can reapply it.
        if (mode == null) {
            return;
        }

        mirrorMode = mode;

        if (mediaPlayer != null) {
            mediaPlayer.setMirrorMode(mirrorMode);
        }
    }

    public final void onFlowResultSuccess(PlaySource flow, String rid) {
        if (flow != this.flow) {
            // 说明在发起请求的时候，reset了
            return;
        }

        // 是否需要覆盖requestid
        if (!TextUtils.isEmpty(rid)) {
            // A non-empty id from the flow replaces the stored one; an empty id keeps the earlier
            // value.
            requestId = rid;
        }

        if (this.flow != null) {
            String businessId = this.flow.getBusinessId();
            if (!TextUtils.isEmpty(businessId)) {
                publicParam.setBusinessId(businessId);
            }
        }

        VcPlayerLog.d(TAG, "onFlowResultSuccess()");
        PlayEventReporter.reportSwitchResult(publicParam, true);
        if (this.flow != null) {
            // Info, chooser and quality are taken from the flow only after a success.
            // prepareInternal then runs against whatever state is current, such as Idle,
            // ChangeQuality or Replay.
            mediaInfo = this.flow.getPlayerInfo();
            qualityChooser = this.flow.getQualityChooser();
            targetQuality = this.flow.getQuality();
            prepareInternal();
        }
    }

    // 播放流程请求结果的回调
    private static class FlowCallback implements PlaySource.Callback {
        /**
         * Holds the player weakly so a pending request does not keep it reachable. The source is
         * passed back for the staleness check in onFlowResultSuccess.
         */
        private WeakReference<SourcePlayer> playerRef;
        private PlaySource source;

        public FlowCallback(SourcePlayer player, PlaySource flow) {
            playerRef = new WeakReference<>(player);
            source = flow;
        }

        @Override
        public void onSuccess(String requestid) {
            SourcePlayer player = playerRef.get();
            if (player != null) {
                player.onFlowResultSuccess(source, requestid);
            }
        }

        @Override
        public void onError(int code, String msg, String requestid) {
            SourcePlayer player = playerRef.get();
            if (player != null) {
                player.handleFlowFailure(code, msg, requestid);
            }
        }
    }

    public final void handleFlowFailure(int code, String msg, String rid) {
        // 是否需要覆盖requestid
        if (!TextUtils.isEmpty(rid)) {
            // A non-empty id from the failed request replaces the stored one before it is attached
            // to the error event.
            requestId = rid;
        }

        PlayEventReporter.reportSwitchResult(publicParam, false);
        VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : code = " + code + ", msg = " + msg);

        VcPlayerLog.d("lfj0115", "onFlowResultFail inPrepare = false");

        inPrepare = false;
        //stat
        ErrorEvent.ErrorEventArgs e = new ErrorEvent.ErrorEventArgs();
        e.error_code = (code);
        e.error_msg = (msg);
        e.servier_requestID = (requestId);
        ErrorEvent.sendEvent(e, publicParam);

        // Auth expiry goes only to authExpiredListener when one is set and skips notifyError.
        // Without one, it falls through like any other code.
        if (AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode() == code) {
            if (authExpiredListener != null) {
                authExpiredListener.onAuthExpired();
                return;
            }
        }

        notifyError(code, 2, msg);
    }

    public final String buildHeader(StreamInfo info) {
        // Builds JSON from the video id and track fields, then Base64-encodes it and strips line
        // breaks so it fits in one header value. A JSONException is logged, and whatever was added
        // so far is still returned. Requires mediaInfo to be non-null.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "v");
            json.put("mid", mediaInfo.getVideoId());
            json.put("jid", info.getJobId());
            json.put("bit", info.getBitrate());
            json.put("fps", info.getFps());
            json.put("size", info.getSize());
            json.put("ht", info.getHeight());
            json.put("wd", info.getWidth());
            json.put("def", info.getDefinition());
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        String header = json.toString();
        VcPlayerLog.d(TAG, "header json = " + header);
        header = Base64Util.encodeBase64(header).replaceAll("\n", "").replaceAll("\r", "");
        VcPlayerLog.d(TAG, "header base64 = " + header);
        return header;
    }

    public final void setPlayingCache(boolean enable, String saveDir, int timeMs, long maxSizeMB) {
        // Direct sources cache only when caching is enabled and a track named "OD" exists. Other
        // sources let CacheRuleChecker decide from the duration and the size of the current
        // quality. Each branch also tags the engine with isLocalFlow.
        if (flow != null && flow instanceof DirectSource) {
            // 本地流程
            Map<String, Object> tag = new HashMap<>();
            tag.put("isLocalFlow", true);
            mediaPlayer.setTag(tag);
            if (enable) {
                // 配置了缓存，且存在OD清晰度时才缓存
                if (qualityChooser.getTrack("OD", false) != null) {
                    mediaPlayer.setPlayingCache(enable, saveDir, timeMs, maxSizeMB);
                } else {
                    // 不支持缓存
                    mediaPlayer.setPlayingCache(false, saveDir, timeMs, maxSizeMB);
                }
            } else {
                // 不允许缓存
                mediaPlayer.setPlayingCache(false, saveDir, timeMs, maxSizeMB);
            }
        } else {
            Map<String, Object> tag = new HashMap<>();
            tag.put("isLocalFlow", false);
            mediaPlayer.setTag(tag);

            boolean canCache = false;

            if (enable) {
                CacheRuleChecker checker = new CacheRuleChecker(saveDir, timeMs, maxSizeMB);
                // Reached only with caching enabled; it needs mediaInfo and qualityChooser, both
                // set before prepareInternal calls this.
                canCache = checker.canCache(mediaInfo.getDuration(), mediaInfo.getSize(qualityChooser.getCurrentQuality()));
            }

            VcPlayerLog.d("lfj0913" + TAG, "caCache = " + canCache);
            mediaPlayer.setPlayingCache(canCache, saveDir, timeMs, maxSizeMB);
        }
    }

    /**
     * Forwards size changes unchanged to videoSizeChangedListener when one is set.
     */
    private class InnerVideoSizeChangedListener implements Player.VideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            VcPlayerLog.d(TAG, "InnerVideoSizeChangedListener $ onVideoSizeChanged  width = " + width + " , height = " + height);
            if (videoSizeChangedListener != null) {
                videoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }

    }

    /**
     * Forwards the loop-start event to circleStartListener when one is set.
     */
    private class InnerCircleStartListener implements Player.CircleListener {

        @Override
        public void onCircleStart() {
            VcPlayerLog.d(TAG, "InnerCircleStartListener $ onCircleStart  ");

            if (null != circleStartListener) {
                circleStartListener.onCircleStart();
            }
        }

    }

}
