/*
 * Relays surface holder events for one BeautyGLSurfaceView and logs each one; creation is only
 * logged, while size changes and destruction go to the view's SurfaceListener when one is set.
 */
package app.gl;

import android.annotation.TargetApi;
import android.view.SurfaceHolder;

import app.net.log.Logger2;

public class SurfaceCallback implements SurfaceHolder.Callback {

    public final BeautyGLSurfaceView view;

    public SurfaceCallback(BeautyGLSurfaceView view) {
        this.view = view;
    }

    @Override
    @TargetApi(9)
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.d("LfMedia", "SurfaceView created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.d("LfMedia", "SurfaceView width:" + width + " height:" +
                height);
        // The listener is fetched anew on each event, so one set after construction is still
        // notified.
        if (BeautyGLSurfaceView.listenerOf(view) != null) {
            BeautyGLSurfaceView.listenerOf(view).onSurfaceChanged(format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.d("LfMedia", "SurfaceView destroy");
        if (BeautyGLSurfaceView.listenerOf(view) != null) {
            BeautyGLSurfaceView.listenerOf(view).onSurfaceDestroyed();
        }
    }

}
