/*
 * Tracks a timed session against a total and a minimum duration, driving a ProgressView and a
 * blinking time label. start sets state 1 and posts the first tick to a main-looper TimerHandler,
 * which polls the position from the observer until pause or the end. pause marks a segment end on
 * the bar, and rewind drops the last segment and restores its saved start. State is 0 when
 * stopped, 1 while running and 2 once the total is reached, and the StateCallback hears each
 * change and each crossing of the minimum.
 */
package app.beauty.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.LinkedList;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;

public class PlaybackController {
	public static interface StateCallback {
		void onStateChanged(int state);

		void onReached(boolean reached);
	}

	public long position;
	public boolean reachedMin;// 是否已经达到最小时长
	public BlinkTextView timeView;
	public StateCallback mCallback;
	public long mTotalDuration, mMinDuration;
	/**
	 * Start positions of segments that began after 0, pushed by start and popped by rewind.
	 */
	public LinkedList<Long> history = new LinkedList<Long>();
	public int mState = 0;
	public ProgressView progressView;
	public Handler mHandler;
	/**
	 * Wall-clock time of the last blink toggle, limiting toggles to one per 500 ms.
	 */
	public long lastRefresh;
	public ItemEquivalence uiObserver;

	public PlaybackController(ProgressView progressView, BlinkTextView timeView, long totalDuration, long minDuration) {
		this.progressView = progressView;
		this.timeView = timeView;
		this.mTotalDuration = totalDuration;
		this.mMinDuration = minDuration;
		// The minimum, clamped to [0, total], becomes a fraction: a minimum of 3000 with a total
		// of 15000 gives 0.2.
		float min = 1f * Math.min(Math.max(0, mMinDuration), totalDuration) / totalDuration;
		this.progressView.setMinPrecent(min);
		initHandler();
	}

	public static int getState(PlaybackController controller) {
		return controller.mState;
	}

	public static ItemEquivalence getUiObserver(PlaybackController controller) {
		return controller.uiObserver;
	}

	public static long getPosition(PlaybackController controller) {
		return controller.position;
	}

	public static boolean isReachedMinOf(PlaybackController controller) {
		return controller.reachedMin;
	}

	public static long getMinDurationOf(PlaybackController controller) {
		return controller.mMinDuration;
	}

	public static StateCallback getCallback(PlaybackController controller) {
		return controller.mCallback;
	}

	public static long getTotalDurationOf(PlaybackController controller) {
		return controller.mTotalDuration;
	}

	public static ProgressView getProgressView(PlaybackController controller) {
		return controller.progressView;
	}

	public static Handler getHandler(PlaybackController controller) {
		return controller.mHandler;
	}

	/**
	 * Showing marks is refused while running and returns false; hiding is always allowed.
	 */
	public boolean setMarksVisible(boolean visible) {
		if (visible && mState == 1) {
			// 播放中不可以显示
			return false;
		} else {
			progressView.setMarksVisible(visible);
			return true;
		}
	}

	public int getStateValue() {
		return mState;
	}

	/**
	 * Asks the observer for the current time with event 57 and reads it back from the bundle's
	 * CURRENT_ENCODE_TIME entry; without an observer the result is 0.
	 */
	public long queryPosition() {
		long position = 0;
		if (uiObserver != null) {
			EventBundle bundle = EventBundle.obtain();
			uiObserver.isEquivalent(57, null, bundle);
			position = (Long) bundle.get(EventKeys.CURRENT_ENCODE_TIME);
			bundle.recycle();
		}
		return position;
	}

	public long getPositionValue() {
		return position;
	}

	public final void initHandler() {
		mHandler = new TimerHandler(this, Looper.getMainLooper());
	}

	public boolean isReachedMin() {
		return reachedMin;
	}

	public void notifyReady() {
		if (uiObserver != null) {
			uiObserver.isEquivalent(41, null, null);
		}
	}

	public long getMinDuration() {
		return mMinDuration;
	}

	public boolean goBack() {
		return rewind(true);
	}

	/**
	 * Not allowed while running. The bar returns to its previous mark, the label shows that time,
	 * and position becomes the saved start of the removed segment, or 0 when none was saved; with
	 * resume set the observer also gets event 13.
	 */
	public boolean rewind(boolean resume) {
		if (mState == 1) {
			return false;
		}
		progressView.goBack();
		updateTime((long) (mTotalDuration * progressView.getPresent()));
		if (history.size() > 0) {
			long last = history.getLast();
			history.removeLast();
			this.position = last;
		} else {
			this.position = 0;
		}
		mState = 0;
		if (mCallback != null) {
			mCallback.onStateChanged(mState);
		}
		// Falling to or below the minimum clears reachedMin and tells the callback, so the minimum
		// must be crossed again.
		if (position <= mMinDuration) {
			// 回退后当前进度比最小时长更小
			reachedMin = false;
			if (mCallback != null) {
				mCallback.onReached(reachedMin);
			}
		}
		if (uiObserver != null && resume) {
			uiObserver.isEquivalent(13, null, null);
		}
		return true;
	}

	/**
	 * Only acts while running. Pending ticks are removed first so no further tick runs after the
	 * final position is read; the bar is then set to that fraction and marked as a segment end.
	 */
	public void pause() {
		if (mState != 1) {
			return;
		}
		mHandler.removeMessages(0);
		this.position = queryPosition();
		progressView.setPrecent(position * 1f / mTotalDuration);
		progressView.mark();
		mState = 0;
		if (mCallback != null) {
			mCallback.onStateChanged(mState);
		}
	}

	/**
	 * Formats millis as seconds and hundredths: 7345 gives "  07:34", and seconds never wrap into
	 * minutes, so 75000 gives "  75:00". Zero or less hides the label. The time is also sent to
	 * the observer as event 66.
	 */
	public final void updateTime(long millis) {
		if (millis > 0) {
			// On becoming visible the flag is cleared and then toggled, so the dot starts shown.
			if (timeView.getVisibility() != View.VISIBLE) {
				timeView.setVisibility(View.VISIBLE);
				timeView.setBlinking(false);
				timeView.toggleBlink();
			}
		} else {
			timeView.setVisibility(View.GONE);
		}
		long s = millis / 1000;
		long ms = millis % 1000 / 10;
		String sms = ms + "", ss = s + "";
		if (s < 10) ss = "0" + s;
		if (ms < 10) sms = "0" + ms;
		if (System.currentTimeMillis() - lastRefresh >= 500) {
			timeView.toggleBlink();// 500ms刷新一次
			lastRefresh = System.currentTimeMillis();
		}
		timeView.setText("  " + ss + ":" + sms);
		if (uiObserver != null) {
			EventBundle bundle = EventBundle.obtain();
			bundle.put(EventKeys.SHOWPREVIEW_START_TIME, millis);
			uiObserver.isEquivalent(66, bundle, null);
			bundle.recycle();
		}
	}

	public void setUiObserver(ItemEquivalence uiObserver) {
		this.uiObserver = uiObserver;
	}

	/**
	 * Refused while running or finished. A non-zero position is saved to history so a later rewind
	 * can return to it, and the first tick is sent at once.
	 */
	public boolean start() {
		if (mState == 1 || mState == 2) {
			return false;
		}
		if (position != 0) {
			// 非从0开始播放，保存当前播放进度数据，方便后续回退
			history.add(position);
		}
		mHandler.sendEmptyMessage(0);
		mState = 1;
		if (mCallback != null) {
			mCallback.onStateChanged(mState);
		}
		return true;
	}

	public static int setState(PlaybackController controller, int state) {
		controller.mState = state;
		return state;
	}

	public static void refreshTime(PlaybackController controller, long millis) {
		controller.updateTime(millis);
	}

	public static long setPosition(PlaybackController controller, long position) {
		controller.position = position;
		return position;
	}

	public static boolean setReachedMin(PlaybackController controller, boolean reached) {
		controller.reachedMin = reached;
		return reached;
	}

	/**
	 * 设置状态改变监听
	 */
	public void setCallback(StateCallback callback) {
		this.mCallback = callback;
	}
}
