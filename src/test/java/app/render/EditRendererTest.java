/*
 * Sets the renderer of a RendererView to a 720x1280 surface, loads a 100x200 picture and a 16x16
 * overlay at scale 0.5, draws one frame, then resizes the surface to 540x960. The image filter's
 * beauty intensity must read 0.5 both before and after the resize. All GL objects are passed as
 * null.
 */
package app.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gl.RendererView;

/** Edit preview: an overlay set on the picture stays with the filters when the surface size changes. */
@RunWith(RobolectricTestRunner.class)
public class EditRendererTest {

    @Test
    public void overlayScaleSurvivesSurfaceResize() {
        EditRenderer renderer = new RendererView(RuntimeEnvironment.getApplication()).getRenderer();
        renderer.onSurfaceChanged(null, 720, 1280);
        renderer.loadBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), null);
        renderer.loadBitmapWithScale(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), 0.5f);
        renderer.onDrawFrame(null);
        // A delta of zero means the value must equal 0.5 exactly.
        assertEquals(0.5f, renderer.imageFilter.beautyParams.intensity, 0f);

        renderer.onSurfaceChanged(null, 540, 960);
        assertEquals(0.5f, renderer.imageFilter.beautyParams.intensity, 0f);
    }
}
