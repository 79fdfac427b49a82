package app.feed.ui;

/**
 * Also receives seek-bar and tap events from the feed.
 */
public interface ListEventListener {
    void onDoubleTapped(int position);
    void onLoadMore();
    void onPageMoved(int oldIndex, int newIndex);
    void onPauseRequested(int page);
    void onPlayRequested(int page);
    void onRefresh();
    void onSingleTapped(int page);
    /**
     * Receives the seek target in milliseconds.
     */
    void onSeekTo(int position);
}
