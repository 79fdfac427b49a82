/*
 * Forwards scroll gestures from a GestureDetector to StickerLayout.dispatchMove; single-tap
 * confirmation keeps the default behaviour.
 */
package app.sticker.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	public final StickerLayout stickerLayout;
	
	public ScrollGestureListener (StickerLayout layout) {
		stickerLayout = layout;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX/Y are previous minus current position as the platform reports them, passed on
		// as a two-element array.
		return StickerLayout.dispatchMove(stickerLayout, e2, new float[]{distanceX, distanceY});
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}
}
