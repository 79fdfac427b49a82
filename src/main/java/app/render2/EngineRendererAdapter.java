/*
 * Passes ContextDataSource render callbacks on to a SurfaceRenderer. On surface creation it
 * releases the old preview target, clears any pending finish, marks the surface ready and
 * prepares. Each frame either clears and draws at the renderer's current time, or, if a finish is
 * pending, destroys the renderer without drawing.
 */
package app.render2;

import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render2.data.ContextDataSource;

public class EngineRendererAdapter implements ContextDataSource.RenderCallback{

    public final SurfaceRenderer surfaceRenderer;

    public EngineRendererAdapter( SurfaceRenderer surfaceRenderer ) {
        this.surfaceRenderer = surfaceRenderer;
    }

    @Override
    public boolean onDrawFrame( GL10 gl ) {
        // The flag is cleared before destroy, so the finish runs once; unlike
        // SceneRenderer.onDrawFrame, no last frame is drawn, and false is returned for that frame.
        if ( surfaceRenderer.pendingFinish.get() ) {
            surfaceRenderer.pendingFinish.set(false);
            surfaceRenderer.destroy();
            return false;
        } else {
            // 正常渲染逻辑
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            surfaceRenderer.drawAt(surfaceRenderer.currentTime);
        }
        return true;
    }

    @Override
    public void onSurfaceChanged( GL10 gl, int width, int height ) {
        surfaceRenderer.resize(width, height);
    }

    @Override
    public void onSurfaceCreated( GL10 gl, EGLConfig config ) {


        surfaceRenderer.releasePreviewTarget();
        surfaceRenderer.pendingFinish.set(false);
        surfaceRenderer.surfaceReady = true;

        // prepare runs after the old target is released and surfaceReady is set, so it creates a
        // fresh FrameSource for the new surface.
        surfaceRenderer.prepare();
    }

    @Override
    public void onSurfaceDestroyed() {
        // With surfaceReady false, SurfaceRenderer.seekTo stores the time but stops requesting
        // renders.
        surfaceRenderer.surfaceReady = false;
        surfaceRenderer.pendingFinish.set(false);
    }


}
