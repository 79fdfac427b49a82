/*
 * Translates scroll-state changes into RangeSlider updates. Idle re-syncs the position, resets the
 * throttle offset used by ScrollHandler to 0, sends a false flag, ends the drag and clears
 * seeking. Touch scroll or fling sets seeking and sends a drag start on each such change. The new
 * state is recorded last, so every helper called here still sees the previous state.
 */
package app.ui.listfooter;

import app.compat.HorizontalList.OnScrollStateListener;
import app.compat.HorizontalList.OnScrollStateListener.ScrollState;

class ScrollStateHandler implements OnScrollStateListener {
	private final RangeSlider slider;

	public ScrollStateHandler(RangeSlider slider) {
		this.slider = slider;
	}

	@Override
	public void onScrollStateChanged(ScrollState scrollState) {
		if (scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
			RangeSlider.syncPositionOf(slider, true, true);
			RangeSlider.setScrollOffset(slider, 0.0F);
			RangeSlider.sendFlagOf(slider, false);
			RangeSlider.sendDragEndOf(slider);
			RangeSlider.setSeekingOf(slider, false);
		} else if (scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_FLING) {
			RangeSlider.setSeekingOf(slider, true);
			RangeSlider.sendDragStartOf(slider);
		}
		// ScrollHandler reads this recorded state to decide how to react to each scroll.
		RangeSlider.setScrollState(slider, scrollState);
	}
}
