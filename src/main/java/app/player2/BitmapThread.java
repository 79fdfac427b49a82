/*
 * A named background thread whose looper runs the pixel-copy handler.
 */
package app.player2;

import android.os.HandlerThread;

public class BitmapThread extends HandlerThread {

	public BitmapThread(String name) {
		super(name);
	}
	
	
}
