/*
 * Watches a feed list's scrolling on behalf of its fragment. It keeps the fragment's first and
 * last visible positions current, reports newly shown items, stops the playing video once its
 * cover leaves view, and pauses image loading while the list moves. When scrolling comes to rest
 * it picks the first fully visible video row and asks the fragment to play it, if the network and
 * refresh state allow. onScrollStateChanged reads the positions that onScrolled stores, so it acts
 * on the range from the most recent scroll.
 */
package app.login;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.network.NetworkMonitor;
import app.util3.LogUtils2;
import app.flutter.model.ToggleState;
import app.feed.model.FeedItem2;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;

public class FeedScrollListener extends RecyclerView.OnScrollListener {
  public final FollowVideoFragment fragment;

  public FeedScrollListener(FollowVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // Image loads resume only when the list is at rest and pause in every other state. Each call
    // is skipped once the host activity is finishing or destroyed, because Glide.with rejects such
    // an activity.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      if (!fragment.getHostActivity().isFinishing()
              && !fragment.getHostActivity().isDestroyed()) {
        Glide.with(fragment.getHostActivity()).resumeRequests();
      }
      // play the first fully visible video item
      for (int i = fragment.getFirstVisiblePosition();
           i <= fragment.getLastVisiblePosition();
           i++) {
        // Rows whose view type is 2 are passed over without any check on their cover.
        if (fragment.getAdapter().getItemViewType(i) == 2)
          continue;
        if (fragment.getVideoViewHolderOf(i) == null) {
          continue;
        }
        Rect rect = new Rect();
        fragment.getVideoViewHolderOf(i).cover.getLocalVisibleRect(rect);
        // A row counts as fully visible only when its cover's visible rectangle runs from 0 to the
        // cover's full height. For example, a 300-pixel cover clipped at the top gives top 40 and
        // is skipped.
        if (rect.top != 0 || rect.bottom != fragment.getVideoViewHolderOf(i).cover.getHeight()) {
          continue;
        }
        // Playback starts only if this row is not already current, no refresh is in progress, the
        // device is online, and either mobile data is allowed or the connection is not mobile. The
        // loop breaks at the first fully visible row even when these checks fail, so later rows
        // are never tried.
        if (fragment.getCurrentPosition() != i
                && fragment.getRefreshLayout().getState() == RefreshState.None
                && NetworkMonitor.hold().isConnected()
                && (VideoDetailFragment.mobileNetworkAllowed
                || !NetworkMonitor.hold().isMobileConnected())) {
          fragment.invokePlayVideoAt(i);
        }
        break;
      }
    } else {
      if (!fragment.getHostActivity().isFinishing()
              && !fragment.getHostActivity().isDestroyed()) {
        Glide.with(fragment.getHostActivity()).pauseRequests();
      }
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    fragment.setFirstVisiblePosition(((LinearLayoutManager) fragment.getRecyclerView().getLayoutManager())
            .findFirstVisibleItemPosition());
    fragment.setLastVisiblePosition(((LinearLayoutManager) fragment.getRecyclerView().getLayoutManager()).
            findLastVisibleItemPosition());

    // Positions are -1 when nothing is laid out and can pass the adapter's last index while data
    // changes. Either case ends this scroll event before reporting, the video check and the toggle
    // event, though the positions have already been stored.
    if (fragment.getFirstVisiblePosition() < 0
            || fragment.getLastVisiblePosition() < 0
            || fragment.getFirstVisiblePosition()
          > fragment.getAdapter().getItemCount() - 1
            || fragment.getLastVisiblePosition()
            > fragment.getAdapter().getItemCount() - 1) {
      return;
    }
    // A page index of 0 reports every visible item and then stores the last visible position.
    // After that, only the last visible item is reported, and only when it moves past the stored
    // index. A jump from 5 to 9 reports item 9 alone, and scrolling back up reports nothing. If
    // the last visible position is itself 0, the index stays 0 and the same items are reported
    // again.
    if (fragment.getPageIndex() == 0) {
      for (int i = fragment.getFirstVisiblePosition(); i <= fragment.getLastVisiblePosition(); i++) {
        FeedItem2 dataBean = (FeedItem2) fragment.getAdapter().getItems().get(i);
        LogUtils2.debug("display position: " + i);
        fragment.invokeReportDisplay(dataBean);
        fragment.setPageIndex(fragment.getLastVisiblePosition());
      }
    } else if (fragment.getLastVisiblePosition() > fragment.getPageIndex()) {
      FeedItem2 dataBean = (FeedItem2) fragment.getAdapter().getItems().get(fragment.getLastVisiblePosition());
      LogUtils2.debug("display position: " + fragment.getLastVisiblePosition());
      fragment.invokeReportDisplay(dataBean);
      fragment.setPageIndex(fragment.getLastVisiblePosition());
    }

    if (fragment.isPlayablePositionOf(fragment.getCurrentPosition())) {
      if (fragment.getVideoViewHolderOf(fragment.getCurrentPosition()) != null) {
        Rect rect = new Rect();
        fragment.getVideoViewHolderOf(fragment.getCurrentPosition()).cover.getLocalVisibleRect(rect);
        // The current video stops when its cover's visible bottom is 0 or less, or greater than
        // the cover's height, which is how this code treats a cover scrolled out of view.
        if (rect.bottom <= 0 || rect.bottom > fragment.getVideoViewHolderOf(fragment.getCurrentPosition()).cover.getHeight()) {
          fragment.invokeStopCurrentVideo();
        }
      }
    }

    // Moves of 10 pixels or less post nothing. A positive dy posts ToggleState(false) and a
    // negative dy posts ToggleState(true).
    if (Math.abs(dy) > 10) {
      if (dy > 0)  //向下
        EventBus.getDefault().post(new ToggleState(false));
      else //向上
        EventBus.getDefault().post(new ToggleState(true));
    }
  }
}
