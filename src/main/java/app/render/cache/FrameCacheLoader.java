package app.render.cache;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;

/**
 * Plays a frame animation into a GL texture. A worker thread decodes the frame that is due (via
 * decodeFrame) while the GL thread shows the previous one; update() on the GL thread picks the
 * frame for the current time and uploads it once decoded. Time stops while paused.
 * <p>
 * Subclasses call configure() from onStart(), which runs on the worker thread first.
 */
public abstract class FrameCacheLoader<T> {
    private final Object lock = new Object();
    private int width;
    private int height;
    private int frameCount;
    private long frameDurationMs = 40;
    /**
     * How often the animation plays; 0 or less plays it forever.
     */
    private int loopCount;

    private Thread worker;
    private volatile boolean started;
    private volatile boolean released;
    private boolean configured;

    private long startMs;
    private long pausedAtMs = -1;
    private long pausedTotalMs;

    private int requestedIndex = -1;
    private int readyIndex = -1;
    private Bitmap readyBitmap;
    private Bitmap spareBitmap;

    private int currentIndex = -1;
    private int textureId = -1;
    private boolean consumed = true;

    /**
     * Decodes frame index, into reusable when it fits; returns null when the frame can't be read.
     */
    public abstract Bitmap decodeFrame(int index, Bitmap reusable);

    /**
     * Runs on the worker thread before the first frame; must call configure().
     */
    public abstract void onStart();

    /**
     * Runs from release(); subclasses free what they opened in onStart().
     */
    public void onRelease() {
    }

    public final void configure(int width, int height, int frameCount, long frameDurationMs, int loopCount) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
            this.frameCount = Math.max(frameCount, 0);
            this.frameDurationMs = frameDurationMs > 0 ? frameDurationMs : 40;
            this.loopCount = loopCount;
            this.configured = true;
            this.startMs = SystemClock.uptimeMillis();
            lock.notifyAll();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The frame shown now (uploaded to the texture), -1 before the first one.
     */
    public int getCurrentFrameIndex() {
        return currentIndex;
    }

    public int getCurrentTexture() {
        return textureId;
    }

    public void start() {
        if (started || released) {
            return;
        }
        started = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                decodeLoop();
            }
        }, "FrameCacheLoader");
        worker.start();
    }

    private void decodeLoop() {
        try {
            onStart();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        while (!released) {
            int index;
            Bitmap reusable;
            synchronized (lock) {
                while (!released && (!configured || requestedIndex < 0 || requestedIndex == readyIndex)) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (released) {
                    return;
                }
                index = requestedIndex;
                reusable = spareBitmap;
                spareBitmap = null;
                if (reusable == null && width > 0 && height > 0) {
                    reusable = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
            }
            Bitmap frame = null;
            try {
                frame = decodeFrame(index, reusable);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            synchronized (lock) {
                if (frame != reusable && reusable != null && spareBitmap == null) {
                    spareBitmap = reusable;
                }
                if (frame != null) {
                    if (readyBitmap != null && readyBitmap != frame && spareBitmap == null) {
                        spareBitmap = readyBitmap;
                    }
                    readyBitmap = frame;
                }
                // A frame that can't be decoded counts as done, so the next one is asked for.
                readyIndex = index;
            }
        }
    }

    private long elapsedMs() {
        long now = pausedAtMs >= 0 ? pausedAtMs : SystemClock.uptimeMillis();
        return Math.max(0, now - startMs - pausedTotalMs);
    }

    /**
     * The frame due now; the last frame once every loop has played.
     */
    private int dueIndex() {
        if (frameCount <= 0) {
            return -1;
        }
        long frameNo = elapsedMs() / frameDurationMs;
        if (loopCount > 0 && frameNo >= (long) frameCount * loopCount) {
            return frameCount - 1;
        }
        return (int) (frameNo % frameCount);
    }

    public boolean isComplete() {
        synchronized (lock) {
            return configured && frameCount > 0 && loopCount > 0
                    && elapsedMs() / frameDurationMs >= (long) frameCount * loopCount;
        }
    }

    /**
     * True while the animation is running and not finished.
     */
    public boolean isLooping() {
        return started && !released && !isComplete();
    }

    /**
     * On the GL thread: asks for the frame due now and uploads the newest decoded one once the
     * previous frame has been drawn.
     */
    public void update() {
        Bitmap upload = null;
        int uploadIndex = -1;
        synchronized (lock) {
            if (!configured || released) {
                return;
            }
            int due = dueIndex();
            if (due >= 0 && due != requestedIndex) {
                requestedIndex = due;
                lock.notifyAll();
            }
            if (consumed && readyBitmap != null && readyIndex != currentIndex) {
                upload = readyBitmap;
                uploadIndex = readyIndex;
            }
        }
        if (upload == null) {
            return;
        }
        if (textureId < 0) {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            textureId = tex[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        }
        synchronized (lock) {
            if (!upload.isRecycled()) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
                currentIndex = uploadIndex;
                consumed = false;
            }
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The current frame has been drawn; update() may show the next one.
     */
    public void markConsumed() {
        consumed = true;
    }

    public void pause() {
        synchronized (lock) {
            if (pausedAtMs < 0) {
                pausedAtMs = SystemClock.uptimeMillis();
            }
        }
    }

    public void resume() {
        synchronized (lock) {
            if (pausedAtMs >= 0) {
                pausedTotalMs += SystemClock.uptimeMillis() - pausedAtMs;
                pausedAtMs = -1;
            }
        }
    }

    /**
     * Plays again from the first frame.
     */
    public void reset() {
        synchronized (lock) {
            startMs = SystemClock.uptimeMillis();
            pausedTotalMs = 0;
            if (pausedAtMs >= 0) {
                pausedAtMs = startMs;
            }
            consumed = true;
        }
    }

    /**
     * Stops the worker and frees the bitmaps; the texture is deleted, so call it on the GL thread.
     */
    public void release() {
        synchronized (lock) {
            if (released) {
                return;
            }
            released = true;
            lock.notifyAll();
        }
        if (worker != null) {
            try {
                worker.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        onRelease();
        synchronized (lock) {
            if (readyBitmap != null) {
                readyBitmap.recycle();
                readyBitmap = null;
            }
            if (spareBitmap != null) {
                spareBitmap.recycle();
                spareBitmap = null;
            }
        }
        if (textureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
