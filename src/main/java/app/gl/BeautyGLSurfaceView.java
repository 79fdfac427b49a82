/*
 * Hosts a GLSurfaceView whose renderer is chosen by record mode, after probing the device for
 * OpenGL ES 3 and passing the chosen version to GlConfig and to the EGL context factory. Beauty
 * and intensity setters forward straight to that renderer, while lookups are queued onto the GL
 * thread. The view registers itself as the renderer's lifecycle and timestamp listener and relays
 * those callbacks to the optional listeners set on it. A SurfaceCallback relays surface size
 * changes and destruction to the SurfaceListener. The renderer exists once the constructor
 * returns, so the forwarding setters rely on construction having finished.
 */
package app.gl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import app.gl.filter.GlConfig;
import app.video.render.BeautyRenderer;
import app.video.render.GlRenderer;
import app.video.render.PlayerRenderer;
import app.video.render.VideoRenderer;

public class BeautyGLSurfaceView extends GLSurfaceView implements BeautyRenderer.LifecycleListener,BeautyRenderer.TimestampListener {
    /**
     * Read by SurfaceCallback through listenerOf each time a surface event arrives, so it may be
     * set or replaced at any point.
     */
    public SurfaceListener mListener;
    public BeautyRenderer renderer;
    public OnFpsRecordListener fpsListener;
    /**
     * Both beauty flags are kept here so each setter can resend the full pair to the renderer.
     */
    public boolean beautyEnabled = false;
    public boolean lowBeautyEnabled = false;
    public OnFaceActionListener faceActionListener;
    public OnDrawFrameListener drawFrameListener;
    /**
     * Bound to this view at construction and added to the surface holder in init.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public BeautyGLSurfaceView(Context context, BeautyRenderer.RecordMode recordMode) {
        super(context);
        init(context, recordMode);
    }

    /**
     * Static accessors that give helper classes the renderer and the surface listener;
     * SurfaceCallback reads the listener through listenerOf.
     */
    public static BeautyRenderer rendererOf(BeautyGLSurfaceView view) {
        return view.renderer;
    }

    public static SurfaceListener listenerOf(BeautyGLSurfaceView view) {
        return view.mListener;
    }

    public void setOnRecordFpsListener(OnFpsRecordListener listener) {
        this.fpsListener = listener;
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        this.drawFrameListener = listener;
    }

    public void setOnFaceActionTriggerListener(OnFaceActionListener faceActionListener) {
        this.faceActionListener = faceActionListener;
    }

    public void setIsTakeAdvancedBeauty(boolean isTakeAdvancedBeauty) {
        renderer.setIsTakeAdvancedBeauty(isTakeAdvancedBeauty);
    }

    public void setBeauty(boolean beauty) {
        beautyEnabled = beauty;
        renderer.setBeautyFlags(beautyEnabled, lowBeautyEnabled);
    }

    public void setLowBeauty(boolean lowBeauty) {
        lowBeautyEnabled = lowBeauty;
        renderer.setBeautyFlags(beautyEnabled, lowBeautyEnabled);
    }

    public void setEyeIntensitys(float intensity){
        renderer.setEyeIntensity(intensity);
    }

    public void setFaceGuassIntensitys(float value){
        renderer.setFaceGuassIntensitys(value);
    }

    public void setFaceTinyIntensitys(float value){
        renderer.setFaceTinyIntensitys(value);
    }


    /**
     * Called by the renderer, which was given this view as its frame listener in init; timestamps
     * are dropped when no fps listener is set.
     */
    @Override
    public void onTimestamp(long timestamp) {
        if (fpsListener != null) {
            fpsListener.onFpsRecorded(timestamp);
        }
    }

    public interface OnFpsRecordListener {
        void onFpsRecorded(long timestamp);
    }

    @Override
    public void onStart() {
        if (drawFrameListener != null) {
            drawFrameListener.onDrawFrame();
        }
    }

    @Override
    public void onStop() {
        if (mListener != null) {
            mListener.onSurfaceCreated();
        }
    }

    public boolean isRecording() {
        return renderer.isRecording();
    }

    public BeautyRenderer getRenderer() {
        return renderer;
    }

    public SurfaceTexture getSurfaceTexture() {
        return renderer.getSurfaceTexture();
    }

    private void init(Context ctx, BeautyRenderer.RecordMode recordMode) {
        boolean supportES3;
        int version = 2;
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo ci = am.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 is ES 3.0;
            // any exception here leaves version at 2.
            supportES3 = (ci.reqGlEsVersion >= 0x30000);
            if (supportES3) {
                version = 3;
            }
        } catch (Exception e) {
            // fall back to OpenGL ES 2
        }
        // These calls must come before setRenderer below, since GLSurfaceView rejects EGL
        // configuration once a renderer is set.
        GlConfig.getInstance().setVersion(version);
        setEGLContextFactory(new VersionedContextFactory(this, version));
        setEGLContextClientVersion(version);
        if (recordMode == BeautyRenderer.RecordMode.NORMAL) {
            renderer = new GlRenderer(this);
        } else if (recordMode == BeautyRenderer.RecordMode.DUET) {
            renderer = new PlayerRenderer(this);
        } else if (recordMode == BeautyRenderer.RecordMode.DUET_FACETIME) {
            renderer = new VideoRenderer(this);
        }
        renderer.setLifecycleListener(this);
        renderer.setFrameListener(this);
        setRenderer(renderer);
        // Must come after setRenderer; frames are then drawn only when a render is requested
        // rather than continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        SurfaceHolder holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(surfaceCallback);
    }

    public void applyLookup(Bitmap bmp, final float alpha) {
        // queueEvent runs the LookupUpdater on the GL thread, where the GL context is current,
        // instead of on the caller's thread.
        queueEvent(new LookupUpdater(this,bmp,alpha));
    }

    public void setLookup(Bitmap bmp) {
        applyLookup(bmp, 1.0f);
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.mListener = listener;
    }

    public void onFaceAction() {
        if (faceActionListener != null) {
            faceActionListener.onFaceAction();
        }
    }

    public interface SurfaceListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int format, int width,
                              int height);

        void onSurfaceDestroyed();
    }

    public interface OnFaceActionListener {
        void onFaceAction();
    }

    public interface OnDrawFrameListener {
        void onDrawFrame();
    }

}
