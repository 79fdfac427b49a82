/*
 * Scrolls its text horizontally with a Scroller that uses linear interpolation. restartScroll
 * measures the text, computes the distance from scrollStartX to the text's end and a duration
 * proportional to it, then posts a ScrollRunnable that starts the scroller 10ms later.
 * computeScroll runs as the view draws. When the scroll has finished and the view is not paused,
 * it moves the start point to minus the view width and restarts, so the text re-enters from the
 * right edge. mPaused starts true, so nothing moves until restartScroll is called.
 */
package app.ui.listfooter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	private Scroller mScroller;
	private int scrollStartX = 0;
	private boolean mPaused = true;
	@SuppressWarnings("unused")
	private boolean wrapPending = false;
	/**
	 * Duration in milliseconds for a distance equal to the text width. For example, 400px of text
	 * from start 0 takes 2000ms. After a wrap in a 300px-wide view, the distance is 700 and the
	 * scroll takes 3500ms.
	 */
	private int scrollSpeed = 2000;
	private int loopCount = 100;
	private int startDelay = 300;

	public MarqueeTextView(Context context) {
		super(context);
	}

	/**
	 * Static accessor used by ScrollRunnable to start the scroll.
	 */
	public static Scroller getScroller(MarqueeTextView textView) {
		return textView.mScroller;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// The scroller does not exist until the first restartScroll.
		if (mScroller == null) return;

		if (mScroller.isFinished() && !mPaused) {
			if (loopCount == 101) {
				stopScroll();
				return;
			}

			// Set so the guard at the top of restartScroll lets the restart through.
			mPaused = true;
			this.scrollStartX = (getWidth() * -1);
			this.wrapPending = false;
			restartScroll();
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	/**
	 * Measures the ink bounds of the whole current text with the view's paint.
	 */
	private int measureTextWidth() {
		TextPaint textPaint = this.getPaint();
		Rect bounds = new Rect();
		String textString = this.getText().toString();
		textPaint.getTextBounds(textString, 0, textString.length(), bounds);
		return bounds.width();
	}

	public void stopScroll() {
		if (mScroller == null) {
			return;
		}
		// Set before resetting the scroller so computeScroll does not treat the ended scroll as a
		// finished loop to restart.
		this.mPaused = true;
		mScroller.startScroll(0, 0, 0, 0, 0);
	}

	public void restartScroll() {
		if (mPaused == false) return;

		// Keeps the text on one line wider than the view so it can be scrolled across.
		this.setHorizontallyScrolling(true);
		if (mScroller == null) {
			mScroller = new Scroller(this.getContext(), new LinearInterpolator());
			// Handing the Scroller to the TextView makes scrollX follow it during computeScroll.
			this.setScroller(mScroller);
		}

		int textWidth = measureTextWidth();
		int scrollXDist = (textWidth - scrollStartX);
		int scrollDur = (Double.valueOf(
				scrollSpeed * scrollXDist * 1.0 / textWidth).intValue());

		// Runs on the main thread. mPaused is cleared right away, before the runnable starts the
		// scroll.
		new Handler(Looper.getMainLooper()).postDelayed(new ScrollRunnable(
				this, scrollXDist, scrollDur), 10);

		mPaused = false;
	}
}
