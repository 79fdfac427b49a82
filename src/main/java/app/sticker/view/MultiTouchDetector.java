/*
 * Turns raw touch events into multi-pointer gesture deltas. Each event is reduced to a focus (the
 * mean pointer position), a span built from the mean deviation from that focus, and the angle
 * between the first two pointers. A gesture starts once span or focus moves past a slop from where
 * the pointer count last changed. On each MOVE while in progress, the listener gets scale,
 * rotation and translation deltas, which compare current values with the previous event. Callers
 * must feed every event of a stream, in order, to onTouchEvent.
 */
package app.sticker.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultiTouchDetector {
	/**
	 * Scales mean deviations back to a pointer distance: with two pointers 100px apart on x, each
	 * lies 50px from the focus, devX is 50, and 2*50 gives a span of 100.
	 */
	private static final float CHECK_ANGLE_RATIO = 2.0f;
	public final Context mContext;
	public final MultiTouchListener mListener;

	public float currSpan;
	public float prevSpan;
	public float currAngle;
	public float prevAngle;
	public float currFocusX;
	public float currFocusY;
	public float prevFocusX;
	public float prevFocusY;
	public long prevTime;
	public long currTime;
	public float startSpan;
	public float startFocusX;
	public float startFocusY;
	public boolean inProgress;
	public int moveSlop;
	/**
	 * Kept squared so the focus-distance test can compare squared distances without a square root.
	 */
	public int mTouchSlopSquare;
	
	public interface MultiTouchListener {
		boolean onGestureBegin(MultiTouchDetector detector);

		void onGestureEnd(MultiTouchDetector detector);
		
		void onScaleAndRotate(MultiTouchDetector detector);
		
		void onScale(MultiTouchDetector detector);
		
		void onRotate(MultiTouchDetector detector);
		
		void onTranslate(MultiTouchDetector detector);
	}

	public static abstract class SimpleMultiTouchListener implements MultiTouchListener {
		@Override
		public boolean onGestureBegin(MultiTouchDetector detector) {
			return true;
		}

		@Override
		public void onGestureEnd(MultiTouchDetector detector) {
		}
		
		@Override
		public void onScale(MultiTouchDetector detector) {
		}

		@Override
		public void onRotate(MultiTouchDetector detector) {
		}
	}
	public MultiTouchDetector(Context context, MultiTouchListener listener) {
		mContext = context;
		mListener = listener;

		final ViewConfiguration config = ViewConfiguration.get(context);
		final int touchSlop = config.getScaledTouchSlop();
		mTouchSlopSquare = touchSlop*touchSlop;
		// Twice the touch slop is the span change that starts a gesture.
		moveSlop = config.getScaledTouchSlop() * 2;
	}
	
	public float getRotation() {
		float angle =  currAngle - prevAngle;
		return angle;
	}
	
	//缩放倍数
	public float getScale() {
		float scale = 1.0f;
		// A single pointer has zero deviation, so span is 0 and the scale stays 1.0 rather than
		// dividing by zero.
		if (prevSpan > 0) {
			scale = currSpan / prevSpan;
		}
		
		return scale;
	}

	public float getFocusDeltaX() {
		return currFocusX - prevFocusX;
	}

	public float getFocusDeltaY() {
		return currFocusY - prevFocusY;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		currTime = event.getEventTime();
		
		final int action = event.getActionMasked();
		int pointerCount = event.getPointerCount();
		
		final boolean streamComplete = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		// DOWN starts a new stream and UP/CANCEL ends one, so a gesture still running is closed
		// first; after UP/CANCEL nothing else is computed.
		if (action == MotionEvent.ACTION_DOWN || streamComplete) {
			// Reset any scale in progress with the current event stream
			if (inProgress) {
				mListener.onGestureEnd(this);
				inProgress = false;
			}
			
			// Stop processing if it's an up event
			if (streamComplete) return true;
		}
		
		final boolean sumbitAction = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_DOWN;
		final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;

		// On POINTER_UP the lifting pointer is still in the event, so it is skipped and the
		// divisor drops by one; for example, 3 pointers with one lifting average over 2.
		final int skipIndex = pointerUp ? event.getActionIndex() : -1;
		
		float sumX = 0, sumY = 0;
		final int countDiv = pointerUp ? pointerCount - 1 : pointerCount;
		
		float devX = 0, devY = 0;
		float focusX = 0, focusY = 0;

		for (int i = 0 ; i < pointerCount ; i ++) {
			if (skipIndex == i) continue;
			sumX += event.getX(i);
			sumY += event.getY(i);
		}
		
		focusX = sumX / countDiv;
		focusY = sumY / countDiv;

		for (int i = 0 ; i < pointerCount ; i ++) {
			if (skipIndex == i) continue;
			devX += Math.abs(event.getX(i) - focusX);
			devY += Math.abs(event.getY(i) - focusY);
		}
		devX = devX / countDiv;
		devY = devY / countDiv;
		
		float span = (float) Math.hypot(CHECK_ANGLE_RATIO * devX, CHECK_ANGLE_RATIO * devY);
		
		float degreesAngle = 0f;
		float angle = 0.0f;

		// Only the first pair of pointers that are not skipped sets the angle, in degrees
		// normalised to [0, 360); with one pointer it stays 0.
		outer: for (int i = 0 ; i < pointerCount ;i ++) {
			if (skipIndex == i) continue;
			for (int j = i + 1 ; j < pointerCount ; j ++) {
				if (skipIndex == j) continue ;
				float x = event.getX(i) - event.getX(j);
				float y = event.getY(i) - event.getY(j);
				degreesAngle = (float) ((Math.toDegrees(Math.atan2(y, x)) + 360.0f) % 360.0f);
				angle += degreesAngle;
				break outer;
			}
		}
		
		// Determine whether to scale or rotate.
		final boolean wasInProgress = inProgress;
		
		// A change in pointer count ends the running gesture and resets every baseline to this
		// event. Without the reset, the jump in focus and span would show up as a large delta.
		if (inProgress && sumbitAction) {
			mListener.onGestureEnd(this);
			inProgress = false;
		}
		
		if (sumbitAction) {// down or pointer up or pointer down
			currSpan = span;
			prevSpan = span;
			startSpan = span;
			currFocusX = focusX;
			prevFocusX = focusX;
			startFocusX = focusX;
			currFocusY = focusY;
			prevFocusY = focusY;
			startFocusY = focusY;
			currAngle = angle;
			prevAngle = angle;
		}
		
		// The test uses the focus held from the previous event, not this event's focus.
		// wasInProgress restarts a gesture right after a pointer-count change without waiting for
		// the slop again.
		if (!inProgress && (wasInProgress || 
				 Math.abs(span -startSpan) > moveSlop 
				|| (Math.pow(currFocusX - startFocusX, 2) + Math.pow(currFocusY - startFocusY, 2))> mTouchSlopSquare)) {//现在处于缩放或移动，之前没有初始化数据

			currSpan = span;
			prevSpan = span;
			prevTime = currTime;
			
			currFocusX = focusX;
			prevFocusX = focusX;
			
			currFocusY = focusY;
			prevFocusY = focusY;
			
			currAngle = angle;
			prevAngle = angle;
			// If the listener returns false, inProgress stays false, no deltas go out, and the
			// start test repeats on the next event.
			inProgress = mListener.onGestureBegin(this);
		}
		
		// Current values are updated even when no gesture is running, so the slop test above sees
		// the latest focus.
		if ( action == MotionEvent.ACTION_MOVE) {// only action move
			
			currSpan = span;
			currFocusX = focusX;
			currFocusY = focusY;
			currAngle = angle;
			
			if (inProgress) {
				//缩放倍数
				if (Float.compare(getScale(), 1.0f) != 0) {
					mListener.onScale(this);
				}
				
				//处理转动事件
				if (Float.compare(getRotation(), 0.0f) != 0) {
					mListener.onRotate(this);
				}
				//处理移动事件
				if (Float.compare(getFocusDeltaX(), 0.0f) != 0 || Float.compare(getFocusDeltaY(), 0.0f) != 0) {
					mListener.onTranslate(this);
				}
				
				// Fires once per MOVE when either scale or rotation changed, after the separate
				// onScale, onRotate and onTranslate calls.
				if (Float.compare(getScale(), 1.0f) != 0 || Float.compare(getRotation(), 0.0f) != 0) {
					mListener.onScaleAndRotate(this);
				} 
			}
			
			// Copying current into previous makes the next MOVE's deltas relative to this event,
			// so each delta is incremental.
			prevSpan = currSpan;
			prevFocusX = currFocusX;
			prevFocusY = currFocusY;
			prevAngle = currAngle;
			prevTime = currTime;
		}
		
		// Every event is reported as consumed, including UP and CANCEL.
		return true;
	}
}
