/*
 * Renders with GL ES on a thread of its own. The view listens to its own SurfaceTexture. When the
 * texture arrives, a RenderThread makes an EGL context and window surface on it and calls the
 * callback's methods in order: created once, then changed after each resize, then draw on every
 * loop. Resize, render requests and exit reach the thread through its monitor. Destruction sets
 * exit and joins the thread, so the callback's teardown and the EGL release finish before the
 * texture goes.
 */
package app.render2.data;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.filter.EglCore;

/**
 * A TextureView that renders with GL ES on its own thread, like GLSurfaceView: the thread lives
 * from the texture's arrival to its destruction, so a view never shown starts no thread.
 */
public class ContextDataSource extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Called on the render thread. onDrawFrame returns whether the frame is to be shown.
     */
    public interface RenderCallback {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        boolean onDrawFrame(GL10 gl);

        void onSurfaceDestroyed();
    }

    public RenderCallback renderer;
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    public RenderThread renderThread;

    public ContextDataSource(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * Only GL ES 2 contexts are made (EglCore).
     */
    public void setEGLContextClientVersion(int version) {
        // Version 2 is accepted and does nothing, because EglCore always makes that context; any
        // other version throws.
        if (version != 2) {
            throw new IllegalArgumentException("only GL ES 2 is supported: " + version);
        }
    }

    public void setRenderer(RenderCallback renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        // The render thread reads the mode only after waking. This request wakes a waiting thread
        // so that a switch to continuous mode takes effect at once.
        requestRender();
    }

    public void requestRender() {
        // The field is read once, so the null check and the call use the same thread.
        RenderThread thread = renderThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Without a renderer no thread starts, and a renderer set later is used only when the
        // texture arrives again.
        if (renderer == null) {
            return;
        }
        renderThread = new RenderThread(this, surface, width, height);
        renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        RenderThread thread = renderThread;
        if (thread != null) {
            thread.resize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        RenderThread thread = renderThread;
        renderThread = null;
        if (thread != null) {
            thread.finish();
        }
        // Returning true lets the view free the texture. That is safe here, since finish() has
        // already waited for the thread to stop using it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public static class RenderThread extends Thread {
        public final ContextDataSource view;
        public final SurfaceTexture surfaceTexture;
        public int width;
        public int height;
        /**
         * Both flags start true, so the first loop reports the initial size and draws one frame
         * even when not in continuous mode.
         */
        public boolean sizeChanged = true;
        public boolean renderRequested = true;
        public boolean exit;

        public RenderThread(ContextDataSource view, SurfaceTexture surfaceTexture, int width, int height) {
            super("ContextDataSource");
            this.view = view;
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        public synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        public synchronized void resize(int width, int height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            notifyAll();
        }

        /**
         * Stops the thread and waits until the renderer has seen the surface go.
         */
        public void finish() {
            synchronized (this) {
                exit = true;
                notifyAll();
            }
            try {
                // This waits with no timeout, covering the draw in progress and the cleanup in
                // run().
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // The renderer is read once when the thread starts; a renderer set later is used only
            // by the next thread.
            RenderCallback renderer = view.renderer;
            EglCore eglCore = new EglCore();
            EGLSurface surface = eglCore.createWindowSurface(surfaceTexture);
            eglCore.makeCurrent(surface);
            // GL10 and EGLConfig are passed as null, so callbacks must not use them.
            renderer.onSurfaceCreated(null, null);
            try {
                while (true) {
                    boolean resized;
                    int w;
                    int h;
                    synchronized (this) {
                        // In continuous mode this wait never blocks, and frames are drawn back to
                        // back until exit.
                        while (!exit && !sizeChanged && !renderRequested
                                && view.renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                            wait();
                        }
                        if (exit) {
                            break;
                        }
                        // The flags are cleared under the lock, so a request made during the draw
                        // survives for the next loop. Several requests made before then merge into
                        // one frame.
                        resized = sizeChanged;
                        sizeChanged = false;
                        renderRequested = false;
                        w = width;
                        h = height;
                    }
                    if (resized) {
                        renderer.onSurfaceChanged(null, w, h);
                    }
                    // When this returns false the swap is skipped and the shown picture stays as
                    // it was.
                    if (renderer.onDrawFrame(null)) {
                        eglCore.swapBuffers(surface);
                    }
                }
            } catch (InterruptedException e) {
                // Ends like a destroyed surface.
            } finally {
                // The renderer is told first, while the context is still current, so it can delete
                // its GL names before the surface and context are freed.
                renderer.onSurfaceDestroyed();
                eglCore.makeNothingCurrent();
                eglCore.releaseSurface(surface);
                eglCore.release();
            }
        }
    }
}
