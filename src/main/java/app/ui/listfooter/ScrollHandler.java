package app.ui.listfooter;

import app.compat.HorizontalList.OnScrollListener;
import app.compat.HorizontalList.OnScrollStateListener;

class ScrollHandler implements OnScrollListener {
	private final RangeSlider downloadManager;

	public ScrollHandler(RangeSlider downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public void onScrolled(int oldScrollX, int dscrollY) {
		if (RangeSlider.getScrollState(downloadManager) == OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
			RangeSlider.syncPositionOf(downloadManager, true, true);
			RangeSlider.sendScrollOf(downloadManager, dscrollY);
		} else if (RangeSlider.isScrolling(downloadManager) == false && RangeSlider.getUiObserver(downloadManager) != null) {
			RangeSlider.getUiObserver(downloadManager).isEquivalent(84, null, null);
			RangeSlider.setScrolling(downloadManager, true);
		}

		// Sends only after moving more than the default thumb width from the last sent value. With
		// width 20 and last value 100, 115 is dropped; 125 is sent and becomes the new reference.
		float offset = Math.abs(dscrollY - RangeSlider.getScrollOffset(downloadManager));
		if (offset > RangeSlider.getDefaultThumbWidth()) {
			RangeSlider.sendScrollOf(downloadManager, dscrollY);
			RangeSlider.setScrollOffset(downloadManager, (float) dscrollY);
		}
	}
}
