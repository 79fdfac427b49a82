/*
 * GLSurfaceView that picks an OpenGL ES version from the device, records it in GlConfig, and draws
 * through an EditRenderer only when a render is requested.
 */
package app.gl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import app.gl.filter.GlConfig;
import app.render.EditRenderer;

/**
 * OpenGL View(SurfaceView).
 */
public class RendererView extends GLSurfaceView{
	public EditRenderer renderer;

	public RendererView(Context context) {
		super(context);
		init();
	}

	public final void init(){
		int version=2;
		try{
			ActivityManager ac=(ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo cf=ac.getDeviceConfigurationInfo();
			// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 or more
			// means ES 3.0 or newer. Any failure here leaves the version at 2.
			if(cf.reqGlEsVersion>=0x30000) version=3;
		}catch(Exception ignored){}
		GlConfig.getInstance().setVersion(version);
		// The client version must be set before setRenderer, which starts the GL thread.
		setEGLContextClientVersion(version);
	
		renderer=new EditRenderer(this);
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Sets the lookup table for color filter at full scale.
	 */
	public void setLookup(Bitmap bitmap){
		loadBitmap(bitmap, 1.0f);
	}
	
	/**
	 * Loads the lookup table for color filter with the given scale.
	 */
	public void loadBitmap(Bitmap bitmap,float scale){
		renderer.loadBitmapWithScale(bitmap, scale);
	}

	public EditRenderer getRenderer(){
		return renderer;
	}
}
