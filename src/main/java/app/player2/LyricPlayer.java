/*
 * A shared instance drives a MediaPlayer and keeps the lyric renderer in step with it. While
 * playing, a ticker on the main looper reads the position every 160 ms and asks the renderer for a
 * frame. The renderer's listener sends that bitmap to a handler on a background thread, which
 * copies the pixels into a ByteBuffer and appends it to pixelBuffers under lock. Consumers take
 * frames with popPixelBuffer. Nothing plays until init has created the MediaPlayer, renderer,
 * thread and handler.
 */
package app.player2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.player.lyric.LyricRenderer;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

public class LyricPlayer {

    /**
     * Static and created in init, so all players share one renderer and the latest init replaces
     * it.
     */
    public static LyricRenderer lyricRenderer;
    /**
     * The instance the renderer asks whether playback is stopped.
     */
    public static LyricPlayer instance = new LyricPlayer();
    public MediaPlayer mediaPlayer;
    public Handler mHander;
    public BitmapThread bitmapThread;
    public PixelHandler bitmapHandler;
    /**
     * Raw pixel frames, appended by PixelHandler and removed by popPixelBuffer; access them only
     * while holding lock.
     */
    public LinkedList<ByteBuffer> pixelBuffers;
    /**
     * A ProgressTicker that reposts itself on mHander while playing.
     */
    public Runnable progressTicker;
    public Object lock;
    /**
     * Set by restart and stopAndClear; every set also empties pixelBuffers.
     */
    public boolean pendingClear;
    public ReleaseListener releaseListener;
    /**
     * When true, play returns at once and the renderer draws nothing; only restart clears it.
     */
    public volatile boolean stopped;
    public boolean ended;
    public String path;
    public boolean lyricsVisible;
    public boolean looping;
    public String lyricPath;
    /**
     * ProgressTicker reads this flag to decide whether to keep ticking.
     */
    public volatile boolean playing;
    /**
     * Set by stopPlayback so the next play prepares the data source again and starts from 0.
     */
    public boolean needsReload;

    public LyricPlayer() {
        this.pixelBuffers = new LinkedList();
        // Ticks are posted to the main thread's looper.
        this.mHander = new Handler(Looper.getMainLooper());
        this.lock = new Object();
        this.pendingClear = false;
        this.ended = false;
        this.progressTicker = new ProgressTicker(this);
    }

    /**
     * These static accessors let BitmapForwarder, ProgressTicker and PixelHandler reach the
     * instance's fields.
     */
    public static Object getLock(LyricPlayer instance) {
        return instance.lock;
    }

    public static LinkedList getPixelBuffers(LyricPlayer instance) {
        return instance.pixelBuffers;
    }

    public static PixelHandler getBitmapHandler(LyricPlayer instance) {
        return instance.bitmapHandler;
    }

    public static boolean isPlayingFor(LyricPlayer instance) {
        return instance.playing;
    }

    public static MediaPlayer getMediaPlayer(LyricPlayer instance) {
        return instance.mediaPlayer;
    }

    public static Handler getMainHandler(LyricPlayer instance) {
        return instance.mHander;
    }

    public static LyricPlayer getInstance() {
        return instance;
    }

    public void clearPixelBuffers() {
        try {
            // Holding lock keeps clearing from interleaving with PixelHandler appending a frame.
            synchronized (this.lock) {
                this.pixelBuffers.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes and returns the most recently added frame, or null when there is none; older frames
     * stay queued until the list is cleared.
     */
    public synchronized ByteBuffer popPixelBuffer() {
        synchronized (this.lock) {
            int size = this.pixelBuffers.size();
            if (size > 0) {
                return this.pixelBuffers.remove(size - 1);
            }
            return null;
        }
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public boolean isEnded() {
        return this.ended;
    }

    public void stopPlayback() {
        try {
            this.needsReload = true;
            // Drops queued ticks and pending frames before rewinding, so no stale frame arrives
            // after the stop; any exception ends the remaining steps silently.
            this.mHander.removeCallbacks(this.progressTicker);
            this.bitmapHandler.removeCallbacksAndMessages(null);
            clearPixelBuffers();
            lyricRenderer.setCurrentIndex(0);
            this.mediaPlayer.seekTo(0);
            this.mediaPlayer.pause();
        } catch (Exception e) {
        }
    }

    public final void resetPosition() {
        try {
            // syncLyricPosition resets the renderer to the first line at time 0, whatever its
            // argument.
            syncLyricPosition(0);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.seekTo(0);
            }
        } catch (Exception e) {
        }
    }

    public void restart() {
        // Clearing stopped lets play and the renderer work again.
        this.stopped = false;
        clearPixelBuffers();
        setPendingClear(true);
        setEnded(true);
        resetPosition();
    }

    public void play() {
        if (this.stopped) {
            return;
        }
        if (this.mediaPlayer != null && !TextUtils.isEmpty(this.path)) {
            try {
                int offset = this.mediaPlayer.getCurrentPosition();
                // At or past the end nothing starts, so a finished track first needs restart or
                // stopPlayback to rewind it.
                if (offset >= this.mediaPlayer.getDuration()) {
                    return;
                }
                this.mediaPlayer.seekTo(offset);
                clearPixelBuffers();
                // Resume path: removing stale frames and any queued tick before posting keeps just
                // one ticker loop running.
                if (!this.needsReload) {
                    this.bitmapHandler.removeCallbacksAndMessages(null);
                    this.mHander.removeCallbacks(this.progressTicker);
                    this.mediaPlayer.start();
                    this.mHander.post(this.progressTicker);
                } else {
                    this.needsReload = false;
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSource(this.path);
                    this.mediaPlayer.prepare();
                    this.bitmapHandler.removeCallbacksAndMessages(null);
                    this.mHander.removeCallbacks(this.progressTicker);
                    this.mediaPlayer.start();
                    this.mediaPlayer.seekTo(0);
                    this.mHander.post(this.progressTicker);
                }
                // Set only after start succeeds; an exception above leaves playing unchanged.
                this.playing = true;
            } catch (Exception e) {
            }
        }
    }

    public void setSourcePath(String path) {
        this.path = path;
    }

    public void setLyricPath(String lyricPath) {
        // A null or empty path is ignored, so stopAndClear's setLyricPath("") keeps the old
        // lyricPath; the renderer's lines are cleared separately there.
        if (!TextUtils.isEmpty(lyricPath)) {
            this.lyricPath = lyricPath;
            if (lyricRenderer != null) {
                lyricRenderer.loadLyrics(new File(lyricPath));
            }
        }
    }

    public void stopAndClear(boolean clear) {
        setPendingClear(false);
        setEnded(false);
        // Set before the redraws below, so onDraw returns early for the shared instance.
        this.stopped = true;
        if (clear) {
            setLyricPath("");
            // An empty path makes play's isEmpty check fail until a new path is set.
            setSourcePath("");
            if (lyricRenderer != null) {
                lyricRenderer.clearLyrics();
            }
        }
        clearPixelBuffers();
        resetPosition();
        pausePlayer();
        syncLyricPosition(0);
    }

    /**
     * Synchronized on this; every call also empties pixelBuffers.
     */
    public synchronized void setPendingClear(boolean clear) {
        this.pendingClear = clear;
        clearPixelBuffers();
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public void setLyricsVisible(boolean visible) {
        this.lyricsVisible = visible;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void syncLyricPosition(int position) {
        if (this.mediaPlayer != null && lyricRenderer != null) {
            lyricRenderer.setCurrentIndex(0);
            // Redraws at time 0 with the current duration; this needs both the MediaPlayer and the
            // renderer.
            lyricRenderer.setProgress(0, this.mediaPlayer.getDuration());
        }
    }

    public void init(Context context) {
        clearPixelBuffers();
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setLooping(false);
        lyricRenderer = new LyricRenderer(context);
        this.bitmapThread = new BitmapThread("bitmap-thread");
        this.bitmapThread.start();
        // getLooper waits until the started thread has its looper ready, which is why start comes
        // first.
        Looper pixelLooper = this.bitmapThread.getLooper();
        this.bitmapHandler = new PixelHandler(pixelLooper);
        BitmapForwarder forwarder = new BitmapForwarder(this);
        // Completes the frame path: renderer, then BitmapForwarder, then PixelHandler, then
        // pixelBuffers.
        lyricRenderer.setBitmapListener(forwarder);
    }

    public void release() {
        // A second call does nothing because mediaPlayer is nulled below; any Throwable ends the
        // sequence silently.
        if (this.mediaPlayer != null) {
            try {
                this.playing = false;
                stopAndClear(true);
                clearPixelBuffers();
                this.mediaPlayer.seekTo(0);
                this.mediaPlayer.pause();
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                // With the field null, ProgressTicker stops and later pausePlayer and release
                // calls do nothing.
                this.mediaPlayer = null;
                if (this.bitmapHandler != null) {
                    this.bitmapHandler.removeCallbacksAndMessages(null);
                }
                if (this.bitmapThread != null) {
                    // Quitting the thread after removing its messages stops PixelHandler from
                    // adding frames.
                    this.bitmapThread.quit();
                }
                if (this.mHander != null) {
                    this.mHander.removeCallbacks(this.progressTicker);
                }
                if (this.releaseListener != null) {
                    // The listener is told last, after the player, thread and ticker are shut
                    // down.
                    this.releaseListener.onRelease();
                }
            } catch (Throwable th) {
            }
        }
    }

    public void setPath(String path) {
        try {
            // Every branch empties pixelBuffers; the path is stored and prepared only for an
            // existing file with nonzero length.
            if (TextUtils.isEmpty(path)) {
                clearPixelBuffers();
            } else {
                File file = new File(path);
                if (!file.exists() || file.length() <= 0) {
                    clearPixelBuffers();
                } else {
                    clearPixelBuffers();
                    this.path = path;
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSource(this.path);
                    this.mediaPlayer.prepare();
                }
            }
        } catch (Exception e) {
            clearPixelBuffers();
        }
    }

    public void pausePlayer() {
        if (this.mediaPlayer != null) {
            // Cleared first so that a tick already running stops reposting itself.
            this.playing = false;
            try {
                this.mediaPlayer.pause();
                if (this.bitmapHandler != null) {
                    this.bitmapHandler.removeCallbacksAndMessages(null);
                }
                if (this.mHander != null) {
                    this.mHander.removeCallbacks(this.progressTicker);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setReleaseListener(ReleaseListener listener) {
        this.releaseListener = listener;
    }

    public interface ReleaseListener {
        void onRelease();
    }

    // Copies rendered lyric bitmaps into pixel buffers on the bitmap thread.
    class PixelHandler extends Handler {
        public PixelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Holding lock for the whole copy keeps appending from interleaving with clearing
                // or popping.
                synchronized (LyricPlayer.getLock(LyricPlayer.this)) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        int byteCount;
                        // getByteCount exists only above HONEYCOMB_MR1; older versions multiply
                        // row bytes by height, for example 2880 * 240 = 691200 for a 720 by 240
                        // ARGB_8888 bitmap.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                            byteCount = bitmap.getByteCount();
                        } else {
                            byteCount = bitmap.getRowBytes() * bitmap.getHeight();
                        }
                        if (byteCount > 0) {
                            ByteBuffer pixelBuffer = ByteBuffer.allocate(byteCount);
                            pixelBuffer.order(ByteOrder.nativeOrder());
                            bitmap.copyPixelsToBuffer(pixelBuffer);
                            ((Buffer) pixelBuffer).position(0);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // Frees the bitmap's pixels once they are copied; the renderer
                                // never reuses a frame's bitmap.
                                bitmap.recycle();
                            }
                            // Appended at the end, where popPixelBuffer takes from, so the newest
                            // frame is read first.
                            LyricPlayer.getPixelBuffers(LyricPlayer.this).add(pixelBuffer);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
}
