package app.ui.listfooter;

import app.compat.HorizontalList.OnScrollListener;
import app.compat.HorizontalList.OnScrollStateListener;

class ScrollHandler implements OnScrollListener {
	private final DownloadManager downloadManager;

	public ScrollHandler(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public void onScrolled(int oldScrollX, int dscrollY) {
		if (DownloadManager.getScrollState(downloadManager) == OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
			DownloadManager.syncPositionOf(downloadManager, true, true);
			DownloadManager.sendScrollOf(downloadManager, dscrollY);
		} else if (DownloadManager.isScrolling(downloadManager) == false && DownloadManager.getUiObserver(downloadManager) != null) {
			DownloadManager.getUiObserver(downloadManager).notifyEvent(84, null, null);
			DownloadManager.setScrolling(downloadManager, true);
		}

		// Sends only after moving more than the default thumb width from the last sent value. With
		// width 20 and last value 100, 115 is dropped; 125 is sent and becomes the new reference.
		float offset = Math.abs(dscrollY - DownloadManager.getScrollOffset(downloadManager));
		if (offset > DownloadManager.getDefaultThumbWidth()) {
			DownloadManager.sendScrollOf(downloadManager, dscrollY);
			DownloadManager.setScrollOffset(downloadManager, (float) dscrollY);
		}
	}
}
