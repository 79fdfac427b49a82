/*
 * A Handler bound to the creating thread's looper; every message, whatever its content, just
 * invalidates the given MusicPasterView.
 */
package app.beauty.ui;

import android.os.Handler;
import android.os.Message;

public class InvalidateHandler extends Handler {
	private final MusicPasterView pasterView;

	public InvalidateHandler(MusicPasterView pasterView) {
		super();
		this.pasterView = pasterView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		pasterView.invalidate();
	}
}
