/*
 * Runs on a GLSurfaceView's GL thread, while its setters may be called from any thread. The
 * setters store volatile fields and ask for a redraw, and only onDrawFrame turns those fields into
 * GL work. onSurfaceCreated makes a new camera texture, onSurfaceChanged builds the pipeline in
 * setupPipeline, and resetState frees it; pipelineReady blocks drawing in between. Each frame is
 * latched, processed, drawn to the view, then sent to recording, then copied out for one-shot
 * bitmap callbacks, and finally reported to the listeners.
 */
package app.video.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import app.gl.filter.BitmapTextureRenderer;
import app.gl.filter.GlDrawer;
import app.gl.filter.GlUtil;
import app.gl.filter.LookupFilter;
import app.gl.filter.OffscreenFilter;
import app.gl.filter.SurfaceTextureHolder;
import app.gl.filter3.FrameBuffer;
import app.gl.filter3.PingPongTexture;
import app.graphics.callback.BitmapCallback;
import app.graphics.callback.BitmapPairCallback;
import app.graphics.callback.ReadyCallback;
import app.media.model.Clip2;
import app.render3.FrameState;
import media.config.VideoConfig;
import render.filter.beauty.BeautyFilter;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview renderer. Each camera frame goes from the external texture through the
 * beauty pass and the colour lookup; subclasses may combine it with more (processOutput). The
 * result is drawn to the view and, while recording, to the video encoder: into its input surface
 * (VideoEncoder2) or as read-back pixels (VideoEncoder).
 */
public abstract class BeautyRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public enum RecordMode {
        /**
         * Camera only.
         */
        NORMAL,
        /**
         * Camera beside a playing video.
         */
        DUET,
        /**
         * A playing video with the camera in a small window.
         */
        DUET_FACETIME
    }

    /**
     * onStart is called at the end of every onDrawFrame that draws a camera frame, so it fires
     * once per frame rather than once per session.
     */
    public interface LifecycleListener {
        /**
         * A frame was drawn.
         */
        void onStart();

        /**
         * The GL surface (and the camera texture) was created.
         */
        void onStop();
    }

    /**
     * Called on the GL thread after the frame has been shown, recorded and delivered; the value is
     * the SurfaceTexture timestamp used for recording.
     */
    public interface TimestampListener {
        /**
         * The camera time of the frame just drawn, in nanoseconds.
         */
        void onTimestamp(long timestamp);
    }

    /**
     * Used to post GL work with queueEvent and to ask for a redraw with requestRender.
     */
    public final GLSurfaceView view;
    /**
     * Size of the processed frame (the recording size).
     */
    public int mWidth;
    public int mHeight;
    /**
     * Size of the view's surface from onSurfaceChanged; it sets the viewport for the on-screen
     * draw and the background, while the processing passes use mWidth x mHeight.
     */
    public int mSurfaceWidth;
    public int mSurfaceHeight;
    /**
     * The constructor copies this default size into mWidth and mHeight before any setConfiguration
     * call.
     */
    public VideoConfig config = VideoConfig.createDefault();

    /**
     * Replaced in every onSurfaceCreated and released in release(); its texture id is the input of
     * cameraFilter.
     */
    public SurfaceTextureHolder cameraTexture;
    /**
     * Filled by updateTexImage on each frame and passed to cameraFilter.
     */
    public final float[] texMatrix = GlUtil.createIdentityMatrix();
    /**
     * Reset each frame to identity and flipped on x when mirrored; the record draw reuses it, so
     * the recording is mirrored the same way as the screen.
     */
    public final float[] mvpMatrix = GlUtil.createIdentityMatrix();
    public OffscreenFilter cameraFilter;
    public BeautyFilter beautyFilter;
    /**
     * Reused for every frame and filled just before beautyFilter.process.
     */
    public final FrameState frameState = new FrameState();
    public FrameBuffer frameBuffer;
    /**
     * Texture that the lookup pass renders into through frameBuffer.
     */
    public PingPongTexture lookupTarget;
    public LookupFilter lookupFilter;
    public GlDrawer screenDrawer;
    public BitmapTextureRenderer backgroundRenderer;
    /**
     * Made lazily in recordFrame at the encoder's size and rebuilt when that size changes.
     */
    public app.gl.filter.BeautyFilter pixelReader;
    /**
     * Made lazily in deliverBitmaps at mWidth x mHeight.
     */
    public app.gl.filter.BeautyFilter snapshotReader;
    /**
     * True only between the end of setupPipeline and the next resetState or onSurfaceCreated;
     * while false, onDrawFrame draws nothing and setConfiguration queues no rebuild.
     */
    public boolean pipelineReady;
    /**
     * Latched by the first nonzero camera timestamp; until then the background image is drawn
     * instead.
     */
    public boolean cameraFrameSeen;
    public boolean readyNotified;

    public volatile Bitmap lookupBitmap;
    public volatile float lookupIntensity = 1f;
    /**
     * Set by applyLookup on any thread and cleared on the GL thread, which then pushes
     * lookupBitmap and lookupIntensity into lookupFilter.
     */
    public volatile boolean lookupChanged;
    public volatile Bitmap backgroundImage;
    public volatile boolean mirror;
    public volatile boolean beautyEnabled;
    public volatile boolean lowBeauty;
    public volatile boolean advancedBeauty;
    public volatile float eyeIntensity;
    public volatile float faceGaussIntensity;
    public volatile float faceTinyIntensity;
    /**
     * Face effect clips and the sticker folder chosen for the effects pass.
     */
    public volatile List<Clip2> faceClips;
    public volatile String stickerPath;

    /**
     * Read once per frame by recordFrame; assigning a different session makes the next frame
     * rebind the encoder surface.
     */
    public volatile VideoEncoder2 recordSession;
    public volatile VideoEncoder recordEncoder;
    /**
     * The session that recordSurface belongs to; it is touched only on the GL thread.
     */
    public VideoEncoder2 boundSession;
    public EGLSurface recordSurface;

    public LifecycleListener lifecycleListener;
    public TimestampListener timestampListener;
    /**
     * One-shot: deliverBitmaps clears it before calling it.
     */
    public volatile BitmapCallback bitmapRequest;
    public volatile BitmapPairCallback bitmapPairCallback;
    public volatile ReadyCallback readyCallback;

    public BeautyRenderer(GLSurfaceView view) {
        this.view = view;
        this.mWidth = config.width;
        this.mHeight = config.height;
    }

    public void setLifecycleListener(LifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setFrameListener(TimestampListener listener) {
        this.timestampListener = listener;
    }

    /**
     * The recording size; the pipeline is rebuilt at the next frame when it changes.
     */
    public void setConfiguration(VideoConfig config) {
        // A null config is ignored, and the previous size stays.
        if (config == null) {
            return;
        }
        this.config = config;
        // Only a size change causes a rebuild; other config fields are just stored.
        if (config.width != mWidth || config.height != mHeight) {
            mWidth = config.width;
            mHeight = config.height;
            // When the pipeline is not built yet, onSurfaceChanged will build it with the new
            // mWidth and mHeight, so nothing needs to be queued.
            if (pipelineReady) {
                view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The old GL objects are freed first, because setupPipeline replaces the
                        // fields without releasing what they held.
                        resetState();
                        setupPipeline();
                    }
                });
            }
        }
    }

    /**
     * Either flag turns the beauty pass on (frameState.beautyEnabled in onDrawFrame).
     */
    public void setBeautyFlags(boolean beautyEnabled, boolean lowBeauty) {
        this.beautyEnabled = beautyEnabled;
        this.lowBeauty = lowBeauty;
    }

    public void setIsTakeAdvancedBeauty(boolean advancedBeauty) {
        this.advancedBeauty = advancedBeauty;
    }

    public void setEyeIntensity(float eyeIntensity) {
        this.eyeIntensity = eyeIntensity;
    }

    public void setFaceGuassIntensitys(float value) {
        this.faceGaussIntensity = value;
    }

    public void setFaceTinyIntensitys(float value) {
        this.faceTinyIntensity = value;
    }

    /**
     * The face effect clips (stickers, warps) for the effects pass.
     */
    public void setFaceClips(List<Clip2> clips) {
        this.faceClips = clips;
        view.requestRender();
    }

    public void setStickerPath(String path) {
        this.stickerPath = path;
    }

    /**
     * Mirrors the picture left to right (front camera).
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        view.requestRender();
    }

    public void toggleMirror() {
        setMirror(!mirror);
    }

    /**
     * A lookup table (512x512) at an intensity from 0 to 1; null turns it off.
     */
    public void applyLookup(Bitmap lookup, float intensity) {
        this.lookupBitmap = lookup;
        this.lookupIntensity = intensity;
        // The filter is applied on the next draw, because lookupFilter is only touched on the GL
        // thread.
        this.lookupChanged = true;
        view.requestRender();
    }

    /**
     * Shown until the first camera frame arrives.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        this.backgroundImage = bitmap;
        view.requestRender();
    }

    /**
     * The next drawn frame is delivered as a bitmap (on the GL thread).
     */
    public void requestBitmap(BitmapCallback callback) {
        // A request that has not been served yet is replaced, and only the latest callback is
        // called.
        this.bitmapRequest = callback;
        view.requestRender();
    }

    /**
     * The next drawn frame is delivered once with the camera frame before the effects (on the GL
     * thread).
     */
    public void setBitmapPairCallback(BitmapPairCallback callback) {
        this.bitmapPairCallback = callback;
        view.requestRender();
    }

    /**
     * Told once the first camera frame has been drawn.
     */
    public void setReadyCallback(ReadyCallback callback) {
        this.readyCallback = callback;
        // Re-arms the notice, so a new callback hears onReady after the next drawn camera frame
        // even if frames were drawn before.
        this.readyNotified = false;
    }

    public void setRecordSession(VideoEncoder2 session) {
        this.recordSession = session;
    }

    public void setRecordEncoder(VideoEncoder encoder) {
        this.recordEncoder = encoder;
    }

    public boolean isRecording() {
        return recordSession != null || recordEncoder != null;
    }

    /**
     * The camera's preview target; null until the GL surface exists.
     */
    public SurfaceTexture getSurfaceTexture() {
        return cameraTexture != null ? cameraTexture.getSurfaceTexture() : null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May arrive on any thread; the image is only latched later, by updateTexImage in
        // onDrawFrame.
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig eglConfig) {
        // A new GL context invalidates the old pipeline, so drawing is blocked until
        // onSurfaceChanged rebuilds it; cameraFrameSeen is reset so the background shows again.
        pipelineReady = false;
        cameraFrameSeen = false;
        if (cameraTexture != null) {
            cameraTexture.release();
        }
        cameraTexture = new SurfaceTextureHolder();
        cameraTexture.setOnFrameAvailableListener(this);
        if (lifecycleListener != null) {
            // Called after the new texture exists, so getSurfaceTexture() already returns it.
            lifecycleListener.onStop();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        // Every surface change rebuilds the whole pipeline; the frame size stays mWidth x mHeight,
        // and only the viewport follows the surface.
        resetState();
        setupPipeline();
    }

    /**
     * Requires the GL thread and a non-null cameraTexture from onSurfaceCreated.
     */
    public final void setupPipeline() {
        cameraFilter = new OffscreenFilter();
        cameraFilter.setTextureId(cameraTexture.getTextureId());
        cameraFilter.setSize(mWidth, mHeight);
        cameraFilter.prepare();
        beautyFilter = new BeautyFilter(view.getContext());
        beautyFilter.setSize(mWidth, mHeight);
        frameBuffer = new FrameBuffer();
        frameBuffer.reset();
        lookupTarget = new PingPongTexture();
        lookupTarget.setup(false, mWidth, mHeight);
        lookupFilter = new LookupFilter();
        lookupFilter.setInputSize(mWidth, mHeight);
        lookupFilter.prepare();
        // A fresh lookupFilter has no table yet, so the current lookupBitmap is pushed again on
        // the first frame.
        lookupChanged = true;
        screenDrawer = GlDrawer.createTextureDrawer();
        screenDrawer.initProgram();
        pipelineReady = true;
        onPipelineReady();
    }

    /**
     * Called on the GL thread once the pipeline exists at the current sizes.
     */
    public void onPipelineReady() {
    }

    /**
     * Frees the pipeline's GL objects (GL thread); setupPipeline builds them again.
     */
    public void resetState() {
        pipelineReady = false;
        if (cameraFilter != null) {
            cameraFilter.release();
            cameraFilter = null;
        }
        if (beautyFilter != null) {
            beautyFilter.release();
            beautyFilter = null;
        }
        if (frameBuffer != null) {
            frameBuffer.deleteBuffers();
            frameBuffer = null;
        }
        if (lookupTarget != null) {
            lookupTarget.release();
            lookupTarget = null;
        }
        if (lookupFilter != null) {
            lookupFilter.release();
            lookupFilter = null;
        }
        if (screenDrawer != null) {
            screenDrawer.dispose();
            screenDrawer = null;
        }
        // The background renderer is recreated lazily from backgroundImage the next time the
        // background is drawn.
        if (backgroundRenderer != null) {
            backgroundRenderer.release();
            backgroundRenderer = null;
        }
        if (pixelReader != null) {
            pixelReader.release();
            pixelReader = null;
        }
        if (snapshotReader != null) {
            snapshotReader.release();
            snapshotReader = null;
        }
        // Also clears boundSession, so the next recorded frame makes a new encoder surface for the
        // current session.
        releaseRecordSurface();
    }

    /**
     * Combines the processed camera frame with more content; returns the texture to show and
     * record. The frame texture is mWidth x mHeight.
     */
    public int processOutput(int inputTexture) {
        return inputTexture;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!pipelineReady) {
            return;
        }
        // Latches the newest camera image and writes its transform into texMatrix.
        cameraTexture.updateTexImage(texMatrix);
        long timestamp = cameraTexture.getSurfaceTexture().getTimestamp();
        // A zero timestamp means no camera image has arrived yet.
        if (timestamp != 0) {
            cameraFrameSeen = true;
        }
        if (!cameraFrameSeen) {
            drawBackground();
            return;
        }

        // Draws the camera image with texMatrix into cameraFilter's own output texture; the later
        // passes and the pair callback use that texture.
        cameraFilter.drawFrame(texMatrix);
        int cameraOutput = cameraFilter.getOutputTexture();
        int texture = cameraOutput;

        frameState.beautyEnabled = beautyEnabled || lowBeauty;
        frameState.intensity = 1.0f;
        frameState.mirrored = mirror;
        // When process returns false, the camera texture goes on unchanged.
        if (beautyFilter.process(texture, frameState)) {
            texture = beautyFilter.getOutputTexture();
        }

        // Example: applyLookup(null, 0.5f) leads to setLookup(null) here, and the check below then
        // skips the pass.
        if (lookupChanged) {
            lookupChanged = false;
            lookupFilter.setLookup(lookupBitmap);
            lookupFilter.setIntensity(lookupIntensity);
        }
        if (lookupBitmap != null) {
            // The lookup result is rendered into lookupTarget's texture; unbinding afterwards
            // leaves no offscreen target bound for processOutput.
            frameBuffer.attachTexture(lookupTarget.getCurrentTexture(), true);
            lookupFilter.setTextureId(texture);
            lookupFilter.draw(false);
            frameBuffer.unbind();
            texture = lookupTarget.getCurrentTexture();
        }

        texture = processOutput(texture);

        // Earlier passes drew into offscreen framebuffers, so framebuffer 0 (the view) is bound
        // again and sized to the surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Bitmaps from deliverBitmaps read the texture without this matrix, so they are never
        // mirrored here.
        Matrix.setIdentityM(mvpMatrix, 0);
        if (mirror) {
            Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
        }
        screenDrawer.drawTexture(texture, mvpMatrix, null);

        // Recording comes after the screen draw because recordFrame switches the EGL surface and
        // restores it afterwards.
        recordFrame(texture, timestamp);
        // cameraOutput is the frame before the beauty, lookup and processOutput steps.
        deliverBitmaps(cameraOutput, texture);

        if (timestampListener != null) {
            timestampListener.onTimestamp(timestamp);
        }
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
        if (!readyNotified && readyCallback != null) {
            readyNotified = true;
            readyCallback.onReady();
        }
    }

    /**
     * The view is always cleared to black first, so with no usable image the screen is black.
     */
    private void drawBackground() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Bitmap background = backgroundImage;
        if (background == null || background.isRecycled()) {
            return;
        }
        // The renderer is made once from the bitmap current at that moment and kept until
        // resetState.
        if (backgroundRenderer == null) {
            backgroundRenderer = new BitmapTextureRenderer(background);
            backgroundRenderer.prepare();
        }
        backgroundRenderer.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);
        backgroundRenderer.draw();
    }

    /**
     * Feeds the frame to the encoder that is attached now, if it is not paused.
     */
    private void recordFrame(int texture, long timestampNs) {
        // Read once so that a session swapped on another thread cannot change in the middle of
        // this frame.
        VideoEncoder2 session = recordSession;
        // boundSession is updated even when the session is null or stopped, so the surface is not
        // recreated on every frame.
        if (session != boundSession) {
            releaseRecordSurface();
            if (session != null && !session.isStopped()) {
                EGLDisplay display = EGL14.eglGetCurrentDisplay();
                // The window surface uses the current context's config, so the same context can be
                // made current on it.
                recordSurface = EGL14.eglCreateWindowSurface(display, currentConfig(display),
                        session.getInputSurface(), new int[]{EGL14.EGL_NONE}, 0);
            }
            boundSession = session;
        }
        // Frames are skipped while paused, so toPtsUs only sees recorded frames and works out the
        // pause gap itself.
        if (session != null && recordSurface != null && !session.isPaused() && !session.isStopped()) {
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            EGLContext context = EGL14.eglGetCurrentContext();
            // The view's draw and read surfaces are saved above and restored after the encoder
            // frame is submitted.
            if (EGL14.eglMakeCurrent(display, recordSurface, recordSurface, context)) {
                GLES20.glViewport(0, 0, session.getConfig().width, session.getConfig().height);
                screenDrawer.drawTexture(texture, mvpMatrix, null);
                // toPtsUs gives microseconds and EGL wants nanoseconds; for example, 2 s after the
                // first frame at speed 2, this is 1 000 000 us, or 1 000 000 000 ns.
                EGLExt.eglPresentationTimeANDROID(display, recordSurface, session.toPtsUs(timestampNs) * 1000L);
                EGL14.eglSwapBuffers(display, recordSurface);
                EGL14.eglMakeCurrent(display, draw, read, context);
            }
        }

        // The buffer path runs independently of the surface path above, so both can be fed on the
        // same frame.
        VideoEncoder encoder = recordEncoder;
        if (encoder != null) {
            // The encoder's size can differ from mWidth x mHeight, so the reader scales the frame
            // to the encoder's size.
            if (pixelReader == null || pixelReader.getOutputWidth() != encoder.getWidth()
                    || pixelReader.getOutputHeight() != encoder.getHeight()) {
                if (pixelReader != null) {
                    pixelReader.release();
                }
                pixelReader = new app.gl.filter.BeautyFilter(null);
                pixelReader.setInputSize(mWidth, mHeight);
                pixelReader.setOutputSize(encoder.getWidth(), encoder.getHeight());
                pixelReader.prepare();
            }
            pixelReader.setTextureId(texture);
            pixelReader.draw();
            java.nio.ByteBuffer pixels = pixelReader.readOutput();
            // encodeFrame takes an array, so the read-back pixels are copied out of the buffer.
            byte[] rgba = new byte[pixels.remaining()];
            pixels.get(rgba);
            encoder.encodeFrame(rgba, timestampNs);
        }
    }

    /**
     * Finds the current context's config by its EGL_CONFIG_ID; a query on that id alone matches
     * the config. It needs a current context.
     */
    private static EGLConfig currentConfig(EGLDisplay display) {
        int[] configId = new int[1];
        EGL14.eglQueryContext(display, EGL14.eglGetCurrentContext(), EGL14.EGL_CONFIG_ID, configId, 0);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE}, 0,
                configs, 0, 1, count, 0);
        return configs[0];
    }

    private void releaseRecordSurface() {
        if (recordSurface != null) {
            // Destroyed on the current display, so this must run on the GL thread.
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), recordSurface);
            recordSurface = null;
        }
        boundSession = null;
    }

    private void deliverBitmaps(int cameraTexture, int texture) {
        BitmapCallback request = bitmapRequest;
        BitmapPairCallback pair = bitmapPairCallback;
        // Both callbacks are read once; clearing them before the calls means each one gets exactly
        // one frame.
        if (request == null && pair == null) {
            return;
        }
        bitmapRequest = null;
        bitmapPairCallback = null;
        if (snapshotReader == null) {
            snapshotReader = new app.gl.filter.BeautyFilter(null);
            snapshotReader.setInputSize(mWidth, mHeight);
            snapshotReader.setOutputSize(mWidth, mHeight);
            snapshotReader.prepare();
        }
        snapshotReader.setTextureId(texture);
        // The same processed bitmap goes to both callbacks.
        Bitmap processed = snapshotReader.drawToBitmap();
        if (request != null) {
            request.onBitmap(processed);
        }
        if (pair != null) {
            // The reader is pointed back at the camera texture, so the pair receives the raw frame
            // first and the processed one second.
            snapshotReader.setTextureId(cameraTexture);
            pair.onPair(snapshotReader.drawToBitmap(), processed);
        }
    }

    /**
     * Frees the GL objects on the GL thread and the camera texture.
     */
    public void release() {
        // The GL objects can only be freed on the GL thread; the camera texture goes after the
        // pipeline that reads it.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                resetState();
                if (cameraTexture != null) {
                    cameraTexture.release();
                    cameraTexture = null;
                }
            }
        });
    }
}
