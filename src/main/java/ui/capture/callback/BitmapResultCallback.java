/*
 * Receives the two bitmaps a capture produces: an original and one named seg.
 */
package ui.capture.callback;

import android.graphics.Bitmap;

public interface BitmapResultCallback {

	public void onBitmapsReady(Bitmap original, Bitmap seg);
	
}
