package app.ui.listfooter;

import app.compat.HorizontalList.OnScrollStateListener;
import app.compat.HorizontalList.OnScrollStateListener.ScrollState;

class ScrollStateHandler implements OnScrollStateListener {
	private final RangeSlider downloadManager;

	public ScrollStateHandler(RangeSlider downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public void onScrollStateChanged(ScrollState scrollState) {
		// On idle the offset is reset to 0, so ScrollHandler measures the next movement from zero.
		if (scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
			RangeSlider.syncPositionOf(downloadManager, true, true);
			RangeSlider.setScrollOffset(downloadManager, 0.0F);
			RangeSlider.sendFlagOf(downloadManager, false);
			RangeSlider.sendDragEndOf(downloadManager);
			RangeSlider.setSeekingOf(downloadManager, false);
		} else if (scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_FLING) {
			RangeSlider.setSeekingOf(downloadManager, true);
			RangeSlider.sendDragStartOf(downloadManager);
		}
		// Recorded after the branches and for every state, including unmatched ones. ScrollHandler
		// reads it on each scroll.
		RangeSlider.setScrollState(downloadManager, scrollState);
	}
}
