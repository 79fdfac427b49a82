package app.render2;

import android.opengl.GLSurfaceView;

import app.render2.data.ContextDataSource;

public class SurfaceRenderer extends SceneRenderer{

    public ContextDataSource glView2;

    /**
     * Renders through ContextDataSource with a GLES 2 context, drawing only when a render is
     * requested.
     */
    public SurfaceRenderer(ContextDataSource glView) {
        glView2 = glView;
        glView2.setEGLContextClientVersion(2);
        glView2.setRenderer(new EngineRendererAdapter(this));
        glView2.setRenderMode( GLSurfaceView.RENDERMODE_WHEN_DIRTY);

    }

    @Override
    public void seekTo(int newTime) {
        currentTime = newTime;
        // Unlike the parent, nothing is drawn while the surface is not ready and manual mode is
        // off.
        if(manualDraw){
            onDrawFrame(null);
        }else if(surfaceReady){
            glView2.requestRender();
        }
    }
}
