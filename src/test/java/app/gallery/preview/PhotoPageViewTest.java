/*
 * Checks under Robolectric that a PhotoPageView fits a bitmap into its bounds on layout, and that
 * two double taps through ImageGestureListener zoom in to doubleTapScale and back to the fitted
 * rectangle. One synthetic down event serves as both taps. After each tap the main looper is
 * advanced so that work the tap posted finishes before displayRect and isZoomedIn are read.
 */
package app.gallery.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoPageViewTest {

    @Test
    public void doubleTapZoomsInAndBackOut() {
        PhotoPageView view = new PhotoPageView(RuntimeEnvironment.getApplication());
        view.enable();
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 200, 200);
        // fitted into the view: 200 x 100, centred
        assertEquals(200f, view.displayRect.width(), 0.5f);
        // The scale is min(200/100, 200/50) = 2, so the height is 100 and the top is (200 - 100) /
        // 2 = 50.
        assertEquals(50f, view.displayRect.top, 0.5f);

        ImageGestureListener gestures = new ImageGestureListener(view);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        gestures.onDoubleTap(tap);
        // A second of looper time lets delayed steps the tap scheduled run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(PhotoPageView.isZoomedIn(view));
        assertEquals(200f * view.doubleTapScale, view.displayRect.width(), 1f);

        // The same event sent again while zoomed in must restore the fitted width of 200 and top
        // of 50.
        gestures.onDoubleTap(tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(PhotoPageView.isZoomedIn(view));
        assertEquals(200f, view.displayRect.width(), 1f);
        assertEquals(50f, view.displayRect.top, 1f);
    }
}
