package app.ui.listfooter;

import app.compat.HorizontalList.OnScrollStateListener;
import app.compat.HorizontalList.OnScrollStateListener.ScrollState;

class ScrollStateHandler implements OnScrollStateListener {
	private final DownloadManager downloadManager;

	public ScrollStateHandler(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public void onScrollStateChanged(ScrollState scrollState) {
		// On idle the offset is reset to 0, so ScrollHandler measures the next movement from zero.
		if (scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
			DownloadManager.syncPositionOf(downloadManager, true, true);
			DownloadManager.setScrollOffset(downloadManager, 0.0F);
			DownloadManager.sendFlagOf(downloadManager, false);
			DownloadManager.sendDragEndOf(downloadManager);
			DownloadManager.setSeekingOf(downloadManager, false);
		} else if (scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == OnScrollStateListener.ScrollState.SCROLL_STATE_FLING) {
			DownloadManager.setSeekingOf(downloadManager, true);
			DownloadManager.sendDragStartOf(downloadManager);
		}
		// Recorded after the branches and for every state, including unmatched ones. ScrollHandler
		// reads it on each scroll.
		DownloadManager.setScrollState(downloadManager, scrollState);
	}
}
