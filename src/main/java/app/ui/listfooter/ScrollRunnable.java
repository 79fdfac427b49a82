/*
 * Posted by MarqueeTextView.restartScroll. It starts the view's scroller from 0 and invalidates
 * the view so computeScroll begins driving the text.
 */
package app.ui.listfooter;

class ScrollRunnable implements Runnable {
	private final MarqueeTextView marqueeTextView;
	private final int startX;
	private final int duration;
	
	public ScrollRunnable(MarqueeTextView textView, int start, int time) {
		this.marqueeTextView = textView;
		this.startX = start;
		this.duration = time;
	}

	@Override
	public void run() {
		// startX is passed as the horizontal distance of the scroll, not as its origin.
		MarqueeTextView.getScroller(marqueeTextView).startScroll(0, 0, startX, 0, duration);
		marqueeTextView.invalidate();
	}
}
