/*
 * A SceneRenderer that draws into a ContextDataSource through an EngineRendererAdapter instead of
 * a GLSurfaceView.
 */
package app.render2;

import android.opengl.GLSurfaceView;

import app.render2.data.ContextDataSource;

public class SurfaceRenderer extends SceneRenderer{

    public ContextDataSource textureView;

    public SurfaceRenderer(ContextDataSource glView) {
        textureView = glView;
        textureView.setEGLContextClientVersion(2);
        textureView.setRenderer(new EngineRendererAdapter(this));
        // With render-when-dirty, frames are drawn only when seekTo requests them.
        textureView.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }

    @Override
    public void seekTo(int newTime) {
        currentTime = newTime;
        // Manual mode draws at once, even before the surface is ready; otherwise, with no surface,
        // the time is only stored and is used by the next frame.
        if(manualDraw){
            onDrawFrame(null);
        }else if(surfaceReady){
            textureView.requestRender();
        }
    }
}
