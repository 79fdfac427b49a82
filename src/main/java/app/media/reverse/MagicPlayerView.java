/*
 * Wraps either a SurfaceView or a TextureView in this LinearLayout and owns one MagicPlayer2,
 * which initPlayer replaces whenever the file, the surface or the forward/reverse choice needs a
 * new one. Settings such as volumes, filter, lookup, rotation, trim and audio track are kept in
 * fields and pushed into the current player when one exists, so every rebuilt player gets them
 * again. The surface handlers supply mSurface and a default max size, and call initPlayer under
 * the shared lock once mFilePath is set. mState is a plain int: 1 initial, 2 prepared, 3 playing,
 * 4 paused, 5 stopped. Seeks run on a separate HandlerThread through PlayerMessageCallback.
 */
package app.media.reverse;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.net.log.Logger2;
import app.util2.MediaUtils;
import app.media.meta.VideoMetadata;
import media.filter.LookupType;
import d.m.a.n.f.model.PlaybackConfig;
import d.m.a.n.f.model.Timestamp;

// 承载 TextureView 或 SurfaceView 的播放视图
public class MagicPlayerView extends LinearLayout {
    static final String TAG = "MagicPlayerView";

    public Context mContext;
    public View view;
    public String mFilePath;
    // 实际时长
    public long mDuration;
    public int videoWidth;
    public int videoHeight;
    public Surface mSurface;
    /**
     * Target box handed to player.setSize and to the inner view's layout; the surface handlers
     * fill each one from the surface size only while it is 0.
     */
    public int mMaxWidth;
    public int mMaxHeight;
    /**
     * 0 uses layoutFitInside, 1 uses layoutCrop, and 2 or any other value picks by orientation in
     * updateFitMode.
     */
    public int displayType = 2;
    /**
     * Results of the layout math, read through getDisplayWidth and getDisplayHeight;
     * applyLayoutSize sizes the view from mMaxWidth and mMaxHeight, not from these.
     */
    public int displayWidth;
    public int displayHeight;
    /**
     * Selects MagicReversePlayer instead of MagicPlayer in initPlayer; setRepeatEffect and
     * setSlowEffect reset it to false.
     */
    public boolean reverse = false;
    /**
     * While true, PlayerCompleteListener posts a RestartTask at the end instead of pausing or
     * stopping.
     */
    public boolean looping = true;
    /**
     * initPlayer passes these times 1000 to the player; getDuration treats values of 0 or less as
     * unset.
     */
    public long trimStart;
    public long trimEnd;
    public MagicPlayer2 player;

    public long audioStart;
    public long audioEnd;
    public String audioPath;
    public PlayListener mListener;
    public SizeListener sizeListener;
    public ErrorListener errorListener;
    /**
     * Metadata rotation; setDataSource uses it to swap videoWidth and videoHeight for 90 and 270.
     */
    public int rotation;
    public LookupType filterType = LookupType.NONE;
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Set through setRotate, apart from the metadata rotation: it is passed to the player and
     * swaps width and height again in the layout math and in the video size getters.
     */
    public int mRotate;
    public String lookup;

    public PlaybackConfig repeatEffect;
    public Timestamp slowEffect;

    public int mState = 1;

    public float volume = 1.0f;
    public float musicVolume = 1.0f;
    /**
     * Guards initPlayer against the surface handlers that set or clear mSurface; it is reentrant
     * because those handlers call initPlayer while holding it.
     */
    public Lock lock = new ReentrantLock();

    // region Callbacks

    public Handler.Callback mHandlerCallback = new PlayerMessageCallback(this);

    /**
     * These listener objects outlive any one player, since initPlayer attaches them to each new
     * player.
     */
    public MagicReversePlayer.CompleteListener mCompleteListener = new PlayerCompleteListener(this);

    public MagicPlayer2.ProgressListener mProgressListener = new PlayerProgressListener(this);

    public TextureView.SurfaceTextureListener surfaceTextureListener = new SurfaceTextureHandler(this);
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolderHandler(this);
    // endregion

    public MagicPlayerView(Context context) {
        this(context, null);
    }

    public MagicPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MagicPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // TextureView（SurfaceView）的初始化
        initView();
    }


    /**
     * Static accessors let the helper listener classes read and write this view's fields; each
     * setter returns the value it stored.
     */
    public static MagicPlayer2 getPlayer(MagicPlayerView playerView) {
        return playerView.player;
    }

    public static int getState(MagicPlayerView playerView) {
        return playerView.mState;
    }


    public static boolean isLooping(MagicPlayerView playerView) {
        return playerView.looping;
    }

    public static Surface getSurface(MagicPlayerView playerView) {
        return playerView.mSurface;
    }

    public static boolean isReverse(MagicPlayerView playerView) {
        return playerView.reverse;
    }

    public static PlayListener getPlayListener(MagicPlayerView playerView) {
        return playerView.mListener;
    }

    public static Lock getLock(MagicPlayerView playerView) {
        return playerView.lock;
    }

    public static int getMaxWidth(MagicPlayerView playerView) {
        return playerView.mMaxWidth;
    }

    public static int getMaxHeight(MagicPlayerView playerView) {
        return playerView.mMaxHeight;
    }

    public static String getFilePath(MagicPlayerView playerView) {
        return playerView.mFilePath;
    }

    public static int setState(MagicPlayerView playerView, int state) {
        playerView.mState = state;
        return state;
    }

    public static void initPlayerOn(MagicPlayerView playerView, boolean reverse, boolean start) {
        playerView.initPlayer(reverse, start);
    }

    public static void restartPlayer(MagicPlayerView playerView, boolean reverse) {
        playerView.reinitPlayer(reverse);
    }

    public static int setMaxWidth(MagicPlayerView playerView, int maxWidth) {
        playerView.mMaxWidth = maxWidth;
        return maxWidth;
    }

    public static int setMaxHeight(MagicPlayerView playerView, int maxHeight) {
        playerView.mMaxHeight = maxHeight;
        return maxHeight;
    }

    public static Surface setSurface(MagicPlayerView playerView, Surface surface) {
        playerView.mSurface = surface;
        return surface;
    }

    /**
     * Stored so initPlayer reapplies it to later players; start and end are passed through as
     * given, with no scaling, unlike the trim.
     */
    public void setAudioTrack(String path, long start, long end) {
        audioPath = path;
        audioStart = start;
        audioEnd = end;

        if (player != null) {
            player.setAudioTrack(audioPath, audioStart, audioEnd);
        }
    }

    /**
     * Only stored; the current player keeps its trim until the next initPlayer.
     */
    public void setTrim(long start, long end) {
        trimStart = start;
        trimEnd = end;
    }

    public final void reinitPlayer(boolean reverse) {
        initPlayer(reverse, true);
    }

    // 按显示类型计算尺寸并应用到内部 view 的布局参数
    public final void applyLayoutSize() {
        // The display size is computed first, but the layout params below take the max size.
        this.applyDisplayType();
        // The cast holds because initView gives the inner view LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.view.getLayoutParams();
        layoutParams.width = this.mMaxWidth;
        layoutParams.height = this.mMaxHeight;
        this.view.setLayoutParams(layoutParams);
    }

    // 初始化播放器，start 为 true 时立即开始播放
    public final void initPlayer(boolean reverse, boolean start) {
        // Held for the whole rebuild so a surface handler cannot replace or clear mSurface halfway
        // through.
        this.lock.lock();
        try {
            Log.i(TAG, "initPlayer with reverse:" + reverse);

            applyLayoutSize();
            if (this.player != null) {
                // The old player is released before a new one takes the same surface.
                this.player.release();
            }

            // 正放与倒放使用不同的播放器
            if (!reverse) {
                this.player = new MagicPlayer();
            } else {
                this.player = new MagicReversePlayer();
            }
            // Every setting goes in before prepare and comes from the fields, so a rebuilt player
            // matches the last values set on the view.
            this.player.setDataSource(this.mFilePath);


            this.player.setSurface(this.mSurface);
            this.player.setSize(this.mMaxWidth, this.mMaxHeight);

            this.player.applyFilter(this.mContext, this.filterType);
            this.player.setRotate(this.mRotate);

            this.player.setLookup(this.lookup);

            this.player.setVolume(this.volume);
            this.player.setMusicVolume(this.musicVolume);
            this.player.setOnErrorListener(this.errorListener);

            this.player.setCompleteListener(this.mCompleteListener);
            this.player.setProgressListener(this.mProgressListener);

            // Scaled by 1000 and floored at -1: a trimStart of 2 becomes 2000, a trimEnd of -5
            // becomes -1 instead of -5000, and 0 stays 0.
            long s = Math.max(-1, this.trimStart * 1000);
            long e = Math.max(-1, this.trimEnd * 1000);
            this.player.setTrim(s, e);

            // 配置背景音频轨道信息
            if (this.audioPath != null) {
                this.player.setAudioTrack(this.audioPath, this.audioStart, this.audioEnd);
            }

            // onPrepare fires before prepare is called, not after it finishes.
            if (this.mListener != null) {
                this.mListener.onPrepare();
            }

            // 调用播放器上的prepare
            this.player.prepare();
            Log.i(TAG, "player has prepared!");

            // Effects are set only after prepare; their setters clear each other, so normally at
            // most one of these is set.
            if (this.slowEffect != null) {
                this.player.setSlowEffect(this.slowEffect);
            }
            if (this.repeatEffect != null) {
                this.player.setRepeatEffect(this.repeatEffect);
            }

            // Prepared but not playing; start() can begin from this state.
            this.mState = 2;
            Log.i(TAG, "player is playing!");

            // 如果需要,直接一波Start.
            if (start) {
                this.player.start();
                Log.i(TAG, "player is playing!");
                this.mState = 3;
                // This view sends onStart only from here, not from start() or resume().
                if (this.mListener != null) {
                    this.mListener.onStart();
                }
            }
        } finally {
            this.lock.unlock();
        }
    }

    public boolean isPlaying() {
        return this.mState == 3;
    }

    public PlaybackConfig getRepeatEffect() {
        return this.player != null ? this.player.getRepeatEffect() : null;
    }

    public Timestamp getSlowEffect() {
        return this.player != null ? this.player.getSlowEffect() : null;
    }

    // 根据旋转角度返回视频宽高
    public int getVideoWidth() {
        // Any mRotate other than 0 or 180 swaps the sides: a 1920x1080 video with mRotate 90
        // reports width 1080 and height 1920.
        return (this.mRotate == 0 || this.mRotate == 180) ? this.videoWidth : this.videoHeight;
    }

    public int getVideoHeight() {
        return (this.mRotate == 0 || this.mRotate == 180) ? this.videoHeight : this.videoWidth;
    }

    public long getDuration() {
        // Trim bounds of 0 or less fall back to the whole file: trimStart 2000, trimEnd 0 and
        // mDuration 10000 give 8000; an empty or inverted range returns mDuration.
        long start = this.trimStart > 0 ? this.trimStart : 0;
        long end = this.trimEnd > 0 ? this.trimEnd : this.mDuration;
        long duration = end - start;
        if (duration <= 0) {
            return this.mDuration;
        }
        return duration;
    }

    public void setOnPlayListener(PlayListener listener) {
        this.mListener = listener;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    // 配置base的TextureView
    public final void initView() {
        // 判断android版本的api,然后根据不同的api版本进行TextureView or SurfaceView的初始化
        if (MediaUtils.isSdkVersionAtMost(18) || MediaUtils.hasNotch(this.getContext())) {
            this.view = new SurfaceView(this.mContext);
        } else {
            this.view = new TextureView(this.mContext);
        }

        this.view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This must repeat the test above exactly, because each cast assumes the view type created
        // there.
        if (MediaUtils.isSdkVersionAtMost(18) || MediaUtils.hasNotch(this.getContext())) {
            ((SurfaceView) this.view).getHolder().addCallback(this.surfaceCallback);
        } else {
            ((TextureView) this.view).setSurfaceTextureListener(this.surfaceTextureListener);
        }

        // 添加进来
        this.addView(this.view);

        // 消息执行线程
        this.handlerThread = new HandlerThread("MagicSeekThread");
        // Started with the view and quit only in release(), so seek() can post from construction
        // on.
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), this.mHandlerCallback);
    }


    // 回调或播放器得到的视频大小
    public void setSizeChangedListener(SizeListener listener) {
        this.sizeListener = listener;

        // A listener set after setDataSource is told the known size at once; videoWidth 0 means no
        // source yet.
        if (this.sizeListener != null && this.videoWidth != 0) {
            this.sizeListener.onVideoSizeChanged(this.videoWidth, this.videoHeight);
        }
    }

    // 针对内部已有的View大小,动态处理...
    public final void updateFitMode() {
        // 竖屏的时候
        if (this.videoHeight > this.videoWidth) {
            // Only a source taller than wide takes fit; square and landscape sources take crop.
            this.layoutFitInside();
        } else {
            this.layoutCrop();
        }
    }

    /**
     * Takes the larger of the two scale ratios, so one side grows past the max box and the video
     * covers it: max 1080x1920 with video 1920x1080 gives ratios 0.5625 and 1.78, so the display
     * becomes 3413x1920.
     */
    public final void layoutFitInside() {
        int w = this.videoWidth;
        int h = this.videoHeight;
        // Width and height are swapped for quarter turns before the ratios are taken.
        if (this.mRotate == 90 || this.mRotate == 270) {
            int temp = w;
            w = h;
            h = temp;
        }

        int width = this.mMaxWidth;
        int height = this.mMaxHeight;
        float ratioWidth = (float) width / w;
        float ratioHeight = (float) height / h;
        if (ratioWidth != ratioHeight) {
            if (ratioWidth > ratioHeight) {
                height = (int) (h * ratioWidth);
            } else {
                width = (int) (w * ratioHeight);
            }
        }
        this.displayWidth = width;
        this.displayHeight = height;
    }

    /**
     * Takes the smaller ratio, so the video fits inside the max box: max 1080x1920 with video
     * 1920x1080 keeps width 1080 and sets height to 607.
     */
    public final void layoutCrop() {
        int w = this.videoWidth;
        int h = this.videoHeight;
        if (this.mRotate == 90 || this.mRotate == 270) {
            int temp = w;
            w = h;
            h = temp;
        }

        int width = this.mMaxWidth;
        int height = this.mMaxHeight;
        float ratioWidth = (float) width / w;
        float ratioHeight = (float) height / h;
        if (ratioWidth != ratioHeight) {
            if (ratioWidth > ratioHeight) {
                width = (int) (w * ratioHeight);
            } else {
                height = (int) (h * ratioWidth);
            }
        }
        this.displayWidth = width;
        this.displayHeight = height;
    }

    // 根据显示类型计算显示尺寸
    public final void applyDisplayType() {
        switch (this.displayType) {
            case 0:
                this.layoutFitInside();
                break;
            case 1:
                this.layoutCrop();
                break;
            case 2:
                this.updateFitMode();
                break;
            default:
                this.updateFitMode();
        }
    }


    // 布局变化时通知尺寸监听器
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reports this view's own size on every layout pass, whether or not it changed.
        super.onLayout(changed, l, t, r, b);
        Logger2.w(TAG, "onLayout " + l + "," + t + "," + r + "," + b);
        if (this.sizeListener != null) {
            this.sizeListener.onLayoutChanged(r - l, b - t);
        }
    }

    // # 设置提供给` Player`类的音视频资源地址
    public void setDataSource(String filePath) {
        this.mFilePath = filePath;
        // 经过MetaData
        VideoMetadata meta = new VideoMetadata(filePath);
        this.videoWidth = meta.getWidth();
        this.videoHeight = meta.getHeight();
        this.mDuration = meta.getDuration();

        this.rotation = meta.getRotation();

        // 旋转角度为90或270时宽高互换
        if (this.rotation == 90 || this.rotation == 270) {
            this.videoWidth = meta.getHeight();
            this.videoHeight = meta.getWidth();
        }
        // surface 已就绪时重新初始化播放器
        if (this.mSurface != null) {
            // Without a surface the player is built later, when a surface handler sees mFilePath.
            this.reinitPlayer(this.reverse);
        }
        // 视频大小改变
        if (this.sizeListener != null) {
            // Sent after any rebuild, with the size already swapped for the file's rotation.
            this.sizeListener.onVideoSizeChanged(this.videoWidth, this.videoHeight);
        }
    }

    public void setDisplayType(int type) {
        this.displayType = type;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (this.player != null) {
            this.player.setVolume(volume);
        }
    }

    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
        if (this.player != null) {
            this.player.setMusicVolume(volume);
        }
    }

    public void seek(long time) {
        // Removes every pending message, so only the latest seek runs; the time is boxed into obj
        // and PlayerMessageCallback scales it by 1000.
        this.handler.removeCallbacksAndMessages(null);
        Message msg = this.handler.obtainMessage();
        msg.obj = time;
        this.handler.sendMessage(msg);
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        if (this.player != null) {
            this.player.setOnErrorListener(this.errorListener);
        }
    }

    public void setRotate(int rotate) {
        // Nothing happens when the rotation is unchanged; otherwise the display size is recomputed
        // but the layout params are left as they are.
        if (this.mRotate != rotate) {
            this.mRotate = rotate;
            this.applyDisplayType();
            if (this.player != null) {
                this.player.setRotate(rotate);
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }


    //region Control

    // 控制播放
    public void start() {
        // Only from prepared (2) or stopped (5); any other state leaves the player alone.
        if (this.mState == 2 || this.mState == 5) {
            this.player.start();
            this.mState = 3;
        }
    }

    public void resume() {
        if (this.player != null) {
            this.player.resume();
        }
        this.mState = 3;
    }

    public void pause() {
        if (this.player != null) {
            this.player.pause();
        }
        this.mState = 4;
    }

    public void restart() {
        // With no surface the state goes back to 1, so the next surface handler builds the player
        // and starts it, as it starts unless the state is 5.
        if (this.mSurface != null) {
            this.reinitPlayer(this.reverse);
        } else {
            this.mState = 1;
        }
    }

    public void stop() {
        if (this.player != null) {
            this.player.stop();
        }
        // State 5 also tells the surface handlers to build the next player without starting it.
        this.mState = 5;
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
        }
        // After this the seek thread is gone and messages from seek() are not handled.
        this.handlerThread.quit();
    }


    //endregion

    public void setFilterType(LookupType filterType) {
        if (this.filterType != filterType) {
            this.filterType = filterType;
            if (this.player != null) {
                this.player.applyFilter(this.mContext, this.filterType);
            }
        }
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
        if (this.player != null) {
            this.player.setLookup(this.lookup);
        }
    }

    public void setRepeatEffect(PlaybackConfig config) {
        // Repeat is only applied in forward mode: a reverse view is rebuilt forward when surface
        // and file are ready, and reverse is cleared so later rebuilds stay forward.
        if (this.reverse) {
            if (this.mSurface != null && this.mFilePath != null) {
                this.reinitPlayer(false);
            }
            this.reverse = false;
        }
        this.repeatEffect = config;
        this.slowEffect = null;
        if (this.player != null) {
            this.player.setRepeatEffect(this.repeatEffect);
        }
    }

    public void setSlowEffect(Timestamp effect) {
        // Same forward switch as setRepeatEffect, here clearing the repeat effect instead.
        if (this.reverse) {
            if (this.mSurface != null && this.mFilePath != null) {
                this.reinitPlayer(false);
            }
            this.reverse = false;
        }
        this.repeatEffect = null;
        this.slowEffect = effect;
        if (this.player != null) {
            this.player.setSlowEffect(this.slowEffect);
        }
    }


    /**
     * onPrepare comes before prepare, onProgress arrives through PlayerProgressListener, and
     * PlayerCompleteListener sends onComplete only when looping is off.
     */
    public interface PlayListener {
        void onPrepare();

        void onStart();

        void onProgress(double percent);

        void onComplete();
    }

    public interface SizeListener {
        // 当前视频大小变化
        void onVideoSizeChanged(int videoWidthTemp, int videoHeightTemp);

        // 布局变化
        void onLayoutChanged(int layoutWidth, int layoutHeight);
    }
}
