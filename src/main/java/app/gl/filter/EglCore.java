/*
 * Sets up EGL in the constructor: it gets the default display, picks an RGBA8888 ES2 config that
 * can record, and creates a context that may share objects with another context. Surfaces are
 * created from that config, and makeCurrent binds one surface to the context for drawing.
 * swapBuffers and setPresentationTime then deliver frames to it. release tears everything down and
 * leaves the fields in their empty state.
 */
package app.gl.filter;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

/**
 * One EGL display and GL ES 2 context with a recordable config. Window surfaces are created per
 * output (an encoder input surface, a view's surface); the context is made current on whichever
 * thread draws, and released from it again with makeNothingCurrent.
 */
public class EglCore {
    public static final String TAG = "EglCore";

    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;

    public EglCore() {
        this(EGL14.EGL_NO_CONTEXT);
    }

    public EglCore(EGLContext sharedContext) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major and minor EGL versions are written to version[0] and version[1].
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            eglDisplay = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        // EGL_RECORDABLE_ANDROID asks for a config whose surfaces can feed a MediaCodec input
        // surface.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config; a count of zero means none matched.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("unable to find a recordable ES2 EGL config");
        }
        eglConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // A failed eglCreateContext sets an EGL error, which is turned into an exception here.
        checkEglError("eglCreateContext");
    }

    /**
     * surface is a Surface or a SurfaceTexture.
     */
    public EGLSurface createWindowSurface(Object surface) {
        // eglCreateWindowSurface accepts only these window types, so anything else is rejected up
        // front.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public void makeCurrent(EGLSurface eglSurface) {
        // Failure is only logged, so the caller keeps going with whatever context was current
        // before.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e(TAG, "eglMakeCurrent failed");
        }
    }

    public void makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            Log.e(TAG, "eglMakeCurrent(none) failed");
        }
    }

    public void releaseCurrent() {
        makeNothingCurrent();
    }

    /**
     * Called once setup on the preparing thread is done: the context leaves this thread, so the
     * decoder's thread can make it current for drawing.
     */
    public void startRendering() {
        makeNothingCurrent();
    }

    /**
     * Waits until the GL commands of the frame are done.
     */
    public void finishFrame() {
        GLES20.glFinish();
    }

    public boolean swapBuffers(EGLSurface eglSurface) {
        // Returns false when the swap fails, for example after the surface's window is gone.
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        // Stamps the next swapped frame with this time in nanoseconds; an encoder uses it as the
        // frame's timestamp.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs);
    }

    public void releaseSurface(EGLSurface eglSurface) {
        // Null and EGL_NO_SURFACE are ignored, so a surface that was never created can be passed.
        if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
        }
    }

    public void destroySurface(EGLSurface eglSurface) {
        releaseSurface(eglSurface);
    }

    public void release() {
        // Skipped once released, because the fields are reset below, so release can be called
        // twice.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread before it is destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglConfig = null;
    }

    public EGLContext getContext() {
        return eglContext;
    }

    private void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            // The EGL error code is shown in hex, the form EGL constants are usually written in.
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
