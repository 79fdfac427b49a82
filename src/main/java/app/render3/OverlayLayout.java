package app.render3;

import android.content.Context;
import android.widget.LinearLayout;

import app.gl.BeautyGLSurfaceView;

public class OverlayLayout extends LinearLayout implements BeautyGLSurfaceView.OnDrawFrameListener {

    protected OverlayLayout(Context context) {
        super(context);
    }

    /**
     * Drawn again with every camera frame, so the overlay stays in step with the preview.
     */
    @Override
    public void onDrawFrame() {
        postInvalidate();
    }
}
