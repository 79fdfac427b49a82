/*
 * Keeps playback bookkeeping for a paged video list as pages change. The layout manager calls
 * onInitComplete once the first page is laid out, onPageChanged when a page is released and
 * onPageSelected when one settles. Each reads and writes the current index, pending position and
 * stopped flag held in the shared SVideoPageView through its static accessors, and hands playback
 * decisions to the view's listeners.
 */
package app.feed.ui;

import com.cyrano.openbox.video.PageLayoutManager;
import com.cyrano.openbox.video.SVideoPageView;

import app.util3.LogUtils2;

//页面滚动时，需要处理的逻辑
public class PageScrollListener implements PageLayoutManager.PageListener {

    public final SVideoPageView pageView;

    public PageScrollListener(SVideoPageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void onPageChanged(boolean isNext, int position) {
        LogUtils2.debug("onPageRelease:" + position);
        // Only a release of the current page acts: it is marked pending so the next onPageSelected
        // for it is not skipped, and neighbours are prepared in the scroll direction. With 3
        // players, releasing position 5 going forward prepares 6 and 7.
        if (SVideoPageView.getCurrentIndex(pageView) == position) {
            SVideoPageView.setPendingPosition(pageView, position);
            SVideoPageView.stopCurrentVideo(pageView);
            if (isNext) {
                for (int i = 1; i < SVideoPageView.getPlayerCount(pageView); i++) {
                    SVideoPageView.preparePlayerAt(pageView, position + i);
                }
            } else {
                for (int i = 1; i < SVideoPageView.getPlayerCount(pageView); i++) {
                    SVideoPageView.preparePlayerAt(pageView, position - i);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        LogUtils2.debug("onPageSelected:" + position);
        if (SVideoPageView.getVideoActionListener(pageView) != null) {
            // Notified before the current index changes, so it receives the old and the new
            // position.
            SVideoPageView.getVideoActionListener(pageView).onPageMoved(SVideoPageView.getCurrentIndex(pageView), position);
        }
        // A selection is skipped only when it repeats the current page and that page was not just
        // released.
        if (SVideoPageView.getCurrentIndex(pageView) == position && SVideoPageView.getPendingPosition(pageView) != position) {
            //当滚动的item还是原来的时候
            LogUtils2.debug("currentPosition == position");
            return;
        }
        //当滚动的item变了才进行处理
        SVideoPageView.setCurrentIndex(pageView, position);
        // Requests more items when fewer than 3 remain from here: 10 items at position 8 gives 2,
        // so onLoadMore fires.
        if (SVideoPageView.getAdapter(pageView).getItemCount() - position < 3) {
            if (SVideoPageView.getVideoActionListener(pageView) != null) {
                SVideoPageView.getVideoActionListener(pageView).onLoadMore();
            }
        }
        SVideoPageView.setStopped(pageView, true);
        if (SVideoPageView.getVideoStateListener(pageView) != null) {
            SVideoPageView.getVideoStateListener(pageView).onPlaybackHalted(SVideoPageView.getCurrentIndex(pageView));
        }
    }

    @Override
    public void onInitComplete() {
        LogUtils2.debug("onInitComplete CurrentPosition:" + SVideoPageView.getCurrentIndex(pageView));
        //初始化完成播放视频
        int firstPosition = SVideoPageView.getLayoutManager(pageView).findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition gives -1 when nothing is visible; the index is then kept,
        // but the load-more check below still uses -1, so it fires when fewer than 2 items exist.
        if (firstPosition != -1) {
            SVideoPageView.setCurrentIndex(pageView, firstPosition);
        }
        if (SVideoPageView.getAdapter(pageView).getItemCount() - firstPosition < 3) {
            if (SVideoPageView.getVideoActionListener(pageView) != null) {
                SVideoPageView.getVideoActionListener(pageView).onLoadMore();
            }
        }
        // Clearing the pending position means a later selection of this same first page is
        // skipped.
        SVideoPageView.setPendingPosition(pageView, -1);
        SVideoPageView.setStopped(pageView, true);
        LogUtils2.debug("onInitComplete CurrentPosition=" + SVideoPageView.getCurrentIndex(pageView));
        if (SVideoPageView.getVideoStateListener(pageView) != null) {
            SVideoPageView.getVideoStateListener(pageView).onPlaybackHalted(SVideoPageView.getCurrentIndex(pageView));
        }
    }
}
