/*
 * Draws the scene through a GLSurfaceView: surface creation resets state and prepares a new
 * FrameSource target, a size change updates the viewport, the target and the bounds, and each
 * frame clears the screen and draws at currentTime. Setting pendingFinish makes the next frame
 * draw once more and then destroy the renderer. seekTo stores the time and either requests a
 * render or draws directly.
 */
package app.render2;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render2.source.FrameSource;

public class SceneRenderer extends PreviewView implements GLSurfaceView.Renderer {
    public volatile boolean surfaceReady;
    public GLSurfaceView glView;
    public boolean manualDraw = false;
    /**
     * Atomic because it is set outside the frame callback and read and cleared inside it.
     */
    public AtomicBoolean pendingFinish = new AtomicBoolean(false);

    public SceneRenderer(){

    }

    public void finish(){
        destroy();
    }


    public void setManualDraw(boolean value){
        manualDraw = value;
    }

    public void resize(int width, int height){
        GLES20.glViewport(0, 0, width, height);
        // Needs target to be set, which prepare does in onSurfaceCreated; GLSurfaceView calls that
        // before onSurfaceChanged.
        target.setSize(width, height);
        setBounds(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if(pendingFinish.get()){
            pendingFinish.set(false);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The last frame is drawn before destroy, so the final image matches currentTime.
            drawAt(currentTime);
            destroy();
        }else{
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawAt(currentTime);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceReady = true;
        pendingFinish.set(false);
        releasePreviewTarget();
        prepare();
    }

    public void prepare() {
        GLES20.glClearColor(0, 0, 0, 1);
        setTarget(new FrameSource());
        if (currentEffect!=null)currentEffect.prepare();
    }


    public void seekTo(int newTime) {
        currentTime = newTime;
        // A render is requested only when the surface exists and drawing is not manual; in every
        // other case the frame is drawn right away on the calling thread.
        if(surfaceReady && !manualDraw){
            glView.requestRender();
        }else{
            onDrawFrame(null);
        }
    }

    public SceneRenderer(SceneRenderer other){
        super(other);
    }

}
