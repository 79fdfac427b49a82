package app.video.render;

import android.opengl.GLSurfaceView;

/**
 * The camera renderer of the plain recording mode; the duet renderers extend it.
 */
public class GlRenderer extends BeautyRenderer {

    public GlRenderer(GLSurfaceView view) {
        super(view);
    }
}
