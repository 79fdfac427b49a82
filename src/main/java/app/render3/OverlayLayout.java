package app.render3;

import android.widget.LinearLayout;

import app.gl.BeautyGLSurfaceView;

public class OverlayLayout extends LinearLayout implements BeautyGLSurfaceView.OnDrawFrameListener {

    protected OverlayLayout() {
        super(null);
    }

    /**
     * Drawn again with every camera frame, so the overlay stays in step with the preview.
     */
    @Override
    public void onDrawFrame() {
        postInvalidate();
    }
}
