/*
 * A GLSurfaceView renderer that shows a bitmap through a chain of filters: an offscreen input
 * pass, an image overlay pass and a colour-lookup pass drawn to the screen. It can read back a
 * frame as a Bitmap on request. Callers on other threads never touch GL state directly. They queue
 * Runnables (setup, overlay or lookup changes) and request a render, and onDrawFrame drains that
 * queue before drawing. Results are posted back to the UI thread through TaskDispatcher: a ready
 * notice after the first frame following a bitmap load, and snapshot bitmaps.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import app.graphics.callback.BitmapCallback;
import app.graphics.callback.ReadyCallback;
import app.render3.ImageFilter;
import app.pool.task.TaskDispatcher;
import app.gl.filter.BeautyFilter;
import app.gl.filter.LookupFilter;
import app.gl.filter.GlUtil;
import app.gl.filter.GlUtils;
import app.gl.filter.OffscreenFilter;
import app.net.log.Logger2;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EditRenderer implements GLSurfaceView.Renderer {
    public GLSurfaceView surfaceView;
    public BitmapCallback frameCallback;
    public LookupFilter outputFilter;
    public ImageFilter imageFilter;
    public OffscreenFilter inputFilter;
    public BeautyFilter snapshotFilter;
    public ReadyCallback readyCallback;

    public float[] flipMatrix;
    public float[] identityMatrix;
    public int surfaceWidth;
    public int surfaceHeight;
    public int frameWidth;
    public int frameHeight;
    public int mTextureId;
    /**
     * -1 means no overlay texture; TextureUpdateTask keeps this rule when it deletes and recreates
     * the texture.
     */
    public int bitmapTexture = -1;
    public float scale = 1.0f;
    /**
     * One-shot flag. It is set when a frame callback is installed and cleared after one snapshot
     * has been taken.
     */
    public boolean snapshotPending;
    /**
     * Shared between the calling threads and the GL thread; every access is guarded by
     * synchronizing on the list itself.
     */
    public final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    /**
     * When true, the next complete frame posts a ready notice and clears the flag.
     */
    public boolean needsInit = true;

    public EditRenderer(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Rotated by 180 degrees around Z and mirrored on X
        flipMatrix = GlUtil.createIdentityMatrix();
        Matrix.rotateM(flipMatrix, 0, 180, 0, 0, 1);
        Matrix.scaleM(flipMatrix, 0, -1, 1, 1);
        identityMatrix = GlUtil.createIdentityMatrix();
    }

    /**
     * Appends the task in order and asks for a frame so that onDrawFrame runs it soon.
     */
    public final void queueTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(task);
        }
        surfaceView.requestRender();
    }

    /**
     * Runs every queued task in FIFO order on the GL thread. The lock is held while the tasks run,
     * so other threads calling queueTask wait until the drain ends.
     */
    public final void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    public void loadBitmap(Bitmap bitmap, ReadyCallback callback) {
        // Null or recycled bitmaps are ignored, and the callback is then never called.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        queueTask(new BitmapSetupTask(this, bitmap, callback));
    }

    /**
     * Colour lookup for the picture on screen, at the given strength (0..1); applied on the GL
     * thread before the next frame.
     */
    public void applyLookup(final Bitmap lookup, final float intensity) {
        queueTask(new Runnable() {
            @Override
            public void run() {
                if (outputFilter != null) {
                    outputFilter.setLookup(lookup);
                    outputFilter.setIntensity(intensity);
                }
            }
        });
        surfaceView.requestRender();
    }

    /**
     * A null bitmap is allowed and removes the overlay texture.
     */
    public void loadBitmapWithScale(Bitmap bitmap, float scale) {
        queueTask(new TextureUpdateTask(this, bitmap, scale));
    }

    public final void rebuildFilters() {
        // Builds the chain only once both the surface and the frame have positive sizes and a
        // source texture exists. It is called both after a bitmap load and after a surface size
        // change, so whichever happens last builds the chain. Any existing filters are released
        // first.
        if (surfaceWidth > 0 && surfaceHeight > 0 && frameWidth > 0 && frameHeight > 0 && mTextureId >= 0) {
            Logger2.logInfo("EditRenderer", "updateDataSourceTexture");
            if (inputFilter != null) {
                inputFilter.release();
            }
            if (imageFilter != null) {
                imageFilter.release();
            }
            if (outputFilter != null) {
                outputFilter.release();
            }

            inputFilter = new OffscreenFilter(false);
            inputFilter.setTextureId(mTextureId);
            inputFilter.setSize(frameWidth, frameHeight);
            inputFilter.prepare();

            imageFilter = new ImageFilter(surfaceView.getContext());
            imageFilter.initialize();
            imageFilter.setSize(frameWidth, frameHeight);
            imageFilter.prepare();
            // Reapplies the current overlay texture and scale so that a rebuild keeps what
            // TextureUpdateTask set.
            imageFilter.updateTexture(bitmapTexture, scale);

            outputFilter = new LookupFilter();
            outputFilter.setInputSize(frameWidth, frameHeight);
            outputFilter.setOutputSize(surfaceWidth, surfaceHeight);
            outputFilter.prepare();
        }
    }

    /**
     * Releases in the reverse order of building.
     */
    public void release() {
        if (outputFilter != null) {
            outputFilter.release();
            outputFilter = null;
        }
        if (imageFilter != null) {
            imageFilter.release();
            imageFilter = null;
        }
        if (inputFilter != null) {
            inputFilter.release();
            inputFilter = null;
        }
        if (snapshotFilter != null) {
            snapshotFilter.release();
            snapshotFilter = null;
        }
    }

    public void setFrameCallback(BitmapCallback frameCallback) {
        this.frameCallback = frameCallback;
        // Installing a callback requests one snapshot on the next frame; passing null cancels any
        // pending snapshot.
        snapshotPending = frameCallback != null;
        surfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        Logger2.logInfo("EditRenderer", "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        Logger2.logInfo("EditRenderer", "onSurfaceChanged");
        // An unchanged size skips the rebuild, so repeated callbacks keep the existing filters.
        if (surfaceWidth != width || surfaceHeight != height) {
            surfaceWidth = width;
            surfaceHeight = height;
            rebuildFilters();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Queued setup runs first, so a bitmap loaded just before this frame is drawn in it.
        runPendingTasks();
        // Nothing is drawn until a bitmap has been loaded and the chain built.
        if (mTextureId < 0 || frameWidth <= 0 || frameHeight <= 0 || inputFilter == null) {
            return;
        }
        GlUtils.checkGlError("initTextureSH_S");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The flip matrix undoes the orientation difference between the bitmap texture and GL
        // coordinates.
        inputFilter.draw(identityMatrix, flipMatrix);
        int input = inputFilter.getOutputTexture();
        if (imageFilter != null) {
            imageFilter.setEnabled(false);
            imageFilter.setInputTexture(input);
            input = imageFilter.getOutputTexture();
        }
        GLES20.glFlush();
        if (outputFilter != null) {
            outputFilter.setTextureId(input);
            outputFilter.draw();
        }
        // Notify once that the first frame has been drawn
        if (needsInit) {
            needsInit = false;
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ReadyCallbackTask(this));
        }
        // The snapshot reads the same texture that was handed to the output filter, at the
        // bitmap's size rather than the screen's, and it runs at most once per request.
        if (snapshotPending && snapshotFilter != null) {
            snapshotPending = false;
            snapshotFilter.setTextureId(input);
            Bitmap bitmap = snapshotFilter.drawToBitmap();
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, new BitmapCallbackTask(this, bitmap));
        }
    }
}
