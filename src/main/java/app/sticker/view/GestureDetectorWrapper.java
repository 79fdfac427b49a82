/*
 * Subclasses the platform GestureDetector without changing it: each overridden method passes its
 * arguments straight to the superclass and returns its result, so this type behaves exactly like
 * GestureDetector.
 */
package app.sticker.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDetectorWrapper extends GestureDetector {

	public GestureDetectorWrapper(Context context, OnGestureListener listener) {
		super(context, listener);
	}

	@Override
	public boolean isLongpressEnabled() {
		return super.isLongpressEnabled();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent ev) {
		return super.onGenericMotionEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The result is the platform detector's own, and listener callbacks such as onScroll or
		// onSingleTapConfirmed run inside this call.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setContextClickListener(OnContextClickListener onContextClickListener) {
		super.setContextClickListener(onContextClickListener);
	}

	@Override
	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
		super.setIsLongpressEnabled(isLongpressEnabled);
	}

	@Override
	public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
		super.setOnDoubleTapListener(onDoubleTapListener);
	}

}
