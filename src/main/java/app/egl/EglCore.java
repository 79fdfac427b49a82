/*
 * Sets up an EGL display, an OpenGL ES 2 context and a window surface over an Android Surface,
 * then lets the caller stamp and post frames and tear everything down. initWithSurface makes the
 * context current on the thread that calls it, so that thread must be the one that draws.
 * setPresentationTime and swapBuffers act on that surface, and release undoes the setup in reverse
 * order.
 */
package app.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

public class EglCore {

    //opengl上下文环境
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;


    /**
     * The new context shares objects such as textures with sharedContext, so textures made in that
     * context can be drawn here; passing EGL_NO_CONTEXT shares nothing.
     */
    public void initWithSurface(Surface surface, EGLContext sharedContext) {

        //获取显示设备
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        //获取版本号
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        boolean versionResult = EGL14.eglInitialize(eglDisplay, version, 0, version, 1);

        //config设置
        int[] configSpec = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                //r g b a共 32位（4字节）
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        // Only one matching config is asked for; numConfig receives how many were written, and
        // configs[0] is used below.
        boolean configResult = EGL14.eglChooseConfig(eglDisplay, configSpec, 0, configs, 0, 1, numConfig, 0);


        //用选出的配置创建opengl上下文
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext, new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
        }, 0);

        //eglSurface
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{
                EGL14.EGL_NONE
        }, 0);

        //把上下文环境附加到当前线程
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);


    }

    /**
     * The timestamp applies to the frame posted by the next swapBuffers, so it has to be set
     * before that call.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nsecs);
    }

    public void swapBuffers() {
        // Posts the frame drawn in the current context to the Surface given to initWithSurface.
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }


    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            // The context is unbound from this thread before the surface and context are
            // destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            eglContext = EGL14.EGL_NO_CONTEXT;
        }
        // The display is terminated last, after everything created on it has been freed.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglTerminate(eglDisplay);
            eglDisplay = EGL14.EGL_NO_DISPLAY;
        }
    }
}
