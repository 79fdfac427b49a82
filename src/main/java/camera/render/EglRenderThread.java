/*
 * Runs an offscreen EGL context on its own HandlerThread and lets other code post work onto that
 * thread. start launches the thread and blocks until message 1 has created the EGL core and a
 * pbuffer surface and made it current; stop queues message 2, which releases them and quits the
 * looper. requestResize queues message 3, which swaps the surface for one of the new size. The
 * state field is 1 while a surface exists and 0 otherwise, and messages 1 and 3 act only in the
 * matching state.
 */
package camera.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import sdk.media.graphics.gles.egl.base.core.EglCore;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLSurface;

public class EglRenderThread {

    public EglCore eglCore;

    public EGLSurface eglSurface;

    public volatile HandlerThread renderThread = null;

    public volatile Handler handler = null;

    public CountDownLatch initLatch = null;

    public CountDownLatch frameLatch = null;

    /**
     * Size of the current pbuffer; the 1 x 1 start gives createSurface a size before any resize.
     */
    public int width = 1;

    public int height = 1;
    public volatile short state = 0;

    /**
     * A new surface is made current before the old one is released, so the context has a current
     * surface throughout the swap; an unchanged size does nothing and still returns 0.
     */
    public final int resizeSurface(int newWidth, int newHeight) {
        if (this.width != newWidth || this.height != newHeight) {
            EGLSurface surface = this.eglCore.createPbufferSurface(newWidth, newHeight);
            this.eglCore.makeCurrent(surface);
            this.eglCore.releaseSurface(this.eglSurface);
            this.eglSurface = surface;
            this.width = newWidth;
            this.height = newHeight;
        }
        return 0;
    }

    public final int createSurface() {
        this.eglCore = new EglCore(null, 0);
        this.eglSurface = this.eglCore.createPbufferSurface(this.width, this.height);
        if (this.eglSurface == EGL11.EGL_NO_SURFACE) {
            Log.e("AliYunLog", "Create pixelBufferSurface failed!");
            return -500014;
        }
        this.eglCore.makeCurrent(this.eglSurface);
        return 0;
    }

    /**
     * The surface is released before the core that created it, and the field is nulled so a second
     * call skips the surface.
     */
    public final int releaseSurface() {
        if (this.eglSurface != null) {
            this.eglCore.releaseSurface(this.eglSurface);
            this.eglSurface = null;
        }
        this.eglCore.release();
        return 0;
    }

    public int start() {
        synchronized (this) {
            // A non-null handler means the thread is running, so a repeated start returns at once.
            if (this.handler != null) {
                return 0;
            }
            HandlerThread previous = this.renderThread;
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException interruptedException) {
                    // empty catch block
                }
            }
            this.renderThread = new HandlerThread("CameraRenderThread");
            this.renderThread.start();
            this.handler = new RenderHandler(this.renderThread.getLooper());
            // The latch exists before message 1 is sent, and the caller blocks on it until the
            // render thread has built the surface.
            this.initLatch = new CountDownLatch(1);
            this.handler.obtainMessage(1).sendToTarget();
            try {
                this.initLatch.await();
            } catch (InterruptedException interruptedException) {
                // empty catch block
            }
        }
        return 0;
    }

    public int stop() {
        synchronized (this) {
            if (this.handler != null) {
                this.handler.obtainMessage(2).sendToTarget();
                // With the handler cleared, later post calls and a second stop do nothing and
                // start can create a new thread; message 2 still runs because it was queued first.
                this.handler = null;
            }
        }
        return 0;
    }

    public void requestResize(int newWidth, int newHeight) {
        synchronized (this) {
            if (this.handler != null) {
                // Each resize gets a fresh latch, which message 3 counts down after the surface is
                // replaced.
                this.frameLatch = new CountDownLatch(1);
                this.handler.obtainMessage(3, newWidth, newHeight).sendToTarget();
            }
            return;
        }
    }

    public void post(Runnable runnable) {
        if (this.handler != null) {
            this.handler.post(runnable);
        }
    }

    public void postAtFront(Runnable runnable) {
        if (this.handler != null) {
            this.handler.postAtFrontOfQueue(runnable);
        }
    }

    public void removeCallback(Runnable runnable) {
        if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
        }
    }

    public class RenderHandler extends Handler {
        public RenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: {
                    if (EglRenderThread.this.state != 0) break;
                    EglRenderThread.this.createSurface();
                    EglRenderThread.this.state = 1;
                    EglRenderThread.this.initLatch.countDown();
                    break;
                }
                case 2: {
                    if (EglRenderThread.this.state == 1) {
                        EglRenderThread.this.releaseSurface();
                        EglRenderThread.this.state = 0;
                    }
                    // Drops queued runnables and messages so nothing runs against the released
                    // context. The handler field is cleared by stop under the same lock that
                    // start and requestResize hold.
                    removeCallbacksAndMessages(null);
                    getLooper().quit();
                    EglRenderThread.this.renderThread = null;
                    break;
                }
                case 3: {
                    // arg1 and arg2 carry the new width and height.
                    if (EglRenderThread.this.state != 1) break;
                    EglRenderThread.this.resizeSurface(message.arg1, message.arg2);
                    EglRenderThread.this.frameLatch.countDown();
                    break;
                }
            }
        }
    }
}
