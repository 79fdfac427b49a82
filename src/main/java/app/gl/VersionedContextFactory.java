/*
 * EGL context factory that creates contexts for a fixed client version and resets the owning
 * view's renderer state before destroying one.
 */
package app.gl;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class VersionedContextFactory implements GLSurfaceView.EGLContextFactory {
	
	public final int mEGLContextClientVersion;
	public final BeautyGLSurfaceView owner;
	
	public VersionedContextFactory(BeautyGLSurfaceView owner,int version) {
		this.owner=owner;
		mEGLContextClientVersion=version;
	}
	
	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// The attribute list is a key/value sequence ended by EGL_NONE. EGL_NO_CONTEXT means the
		// new context shares no objects with another context.
		int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE };
		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		// The renderer is reset, when present, before the context is destroyed; a failed destroy
		// is only logged.
		if(BeautyGLSurfaceView.rendererOf(owner)!=null) BeautyGLSurfaceView.rendererOf(owner).resetState();
		if(!egl.eglDestroyContext(display, context)) {
			Log.e("DefaultContextFactory", "display : " + display + " context : " + context);
		}
	}
}
