/*
 * Runnable that captures a lookup bitmap and intensity and, when run, passes them to the owner
 * view's renderer obtained through rendererOf.
 */
package app.gl;

import android.graphics.Bitmap;

public class LookupUpdater implements Runnable{
	public final BeautyGLSurfaceView owner;
	public final Bitmap bitmap;
	public final float intensity;
	
	public LookupUpdater(BeautyGLSurfaceView owner, Bitmap bitmap, float intensity) {
		this.owner=owner;
		this.bitmap=bitmap;
		this.intensity=intensity;
	}

	@Override
	public void run() {
		BeautyGLSurfaceView.rendererOf(owner).applyLookup(bitmap, intensity);
	}
}
