/*
 * Callbacks from the paged video list to its owner, covering taps, play, pause and seek requests,
 * page moves, refresh and load-more.
 */
package app.feed.ui;

public interface ListEventListener {
    void onDoubleTapped(int position);
    void onLoadMore();
    void onPageMoved(int oldIndex, int newIndex);
    void onPauseRequested(int position);
    void onPlayRequested(int position);
    void onRefresh();
    void onSingleTapped(int position);
    void onSeekTo(int position);
}
