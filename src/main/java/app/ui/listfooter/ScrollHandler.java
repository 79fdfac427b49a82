/*
 * Relays horizontal-list scroll callbacks to a RangeSlider through its static helpers. If the
 * slider's recorded state is idle, it syncs the position and sends the scroll. Otherwise it
 * notifies the UI observer once per gesture and marks the slider as scrolling. It then throttles
 * updates: a scroll is sent only when dscrollY has moved more than the default thumb width from
 * the last sent offset. ScrollStateHandler resets that offset to 0 when scrolling goes idle.
 */
package app.ui.listfooter;

import app.compat.HorizontalList.OnScrollListener;
import app.compat.HorizontalList.OnScrollStateListener;

class ScrollHandler implements OnScrollListener {
	private final RangeSlider slider;

	public ScrollHandler(RangeSlider slider) {
		this.slider = slider;
	}

	@Override
	public void onScrolled(int oldScrollX, int dscrollY) {
		if (RangeSlider.getScrollState(slider) == OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
			RangeSlider.syncPositionOf(slider, true, true);
			RangeSlider.sendScrollOf(slider, dscrollY);
		} else if (RangeSlider.isScrolling(slider) == false && RangeSlider.getUiObserver(slider) != null) {
			// The scrolling flag set next keeps this notification from repeating until the flag is
			// cleared.
			RangeSlider.getUiObserver(slider).isEquivalent(84, null, null);
			RangeSlider.setScrolling(slider, true);
		}

		// For example, if the thumb width were 20, a last offset of 0 and dscrollY 25 send an
		// update and store 25. A dscrollY of 40 after that sends nothing.
		float offset = Math.abs(dscrollY - RangeSlider.getScrollOffset(slider));
		if (offset > RangeSlider.getDefaultThumbWidth()) {
			RangeSlider.sendScrollOf(slider, dscrollY);
			RangeSlider.setScrollOffset(slider, (float) dscrollY);
		}
	}
}
