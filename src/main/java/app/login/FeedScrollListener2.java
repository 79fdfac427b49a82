/*
 * Reacts to scrolling of the recommendation feed's RecyclerView by reading and writing state kept
 * in RecommendFragment through its static accessors. When scrolling stops, it resumes Glide image
 * loading and may start the first fully visible video cell; while scrolling or settling, it pauses
 * Glide. Each scroll step refreshes the visible range, reports exposure for newly shown items,
 * stops a playing video that has left view, starts or stops the top banner's auto-play and posts a
 * ToggleState event when the move is large enough.
 */
package app.login;

import static app.login.RecommendFragment.getAdapter;
import static app.login.RecommendFragment.getFirstVisiblePos;
import static app.login.RecommendFragment.getHostActivity;
import static app.login.RecommendFragment.getLastVisiblePos;
import static app.login.RecommendFragment.getLayoutManager;
import static app.login.RecommendFragment.getPlayingPosition;
import static app.login.RecommendFragment.getRecyclerView;
import static app.login.RecommendFragment.getRefreshLayout;
import static app.login.RecommendFragment.getRefreshOffset;
import static app.login.RecommendFragment.getViewHolderOf;
import static app.login.RecommendFragment.isVideoPositionOf;
import static app.login.RecommendFragment.playVideoOf;
import static app.login.RecommendFragment.reportExposureOf;
import static app.login.RecommendFragment.setEndStatus;
import static app.login.RecommendFragment.setFirstVisiblePos;
import static app.login.RecommendFragment.setLastVisiblePos;
import static app.login.RecommendFragment.setRefreshOffset;
import static app.login.RecommendFragment.stopVideoOf;
import static app.login.VideoDetailFragment.mobileNetworkAllowed;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import app.network.NetworkMonitor;
import app.util3.LogUtils2;
import app.feed.adapter.FeedAdapter;
import app.flutter.model.ToggleState;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;

public class FeedScrollListener2 extends RecyclerView.OnScrollListener {

  /**
   * The fragment owns all the shared state; this listener only reads and updates it through the
   * accessors.
   */
  private final RecommendFragment recommendFragment;

  public FeedScrollListener2(RecommendFragment recommendFragment) {
    this.recommendFragment = recommendFragment;
  }

  @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      // Glide.with rejects a destroyed activity, so the finishing and destroyed checks come first.
      if (!(getHostActivity(recommendFragment).isFinishing() || getHostActivity(recommendFragment).isDestroyed())) {
        Glide.with(getHostActivity(recommendFragment)).resumeRequests();
      }

      // 找出第一个完全可见的视频Cell，若其未在播放则开始播放
      int endPos = Math.min(getLastVisiblePos(recommendFragment), getAdapter(recommendFragment).getItemCount() - 1);
      // endPos caps the last visible position at the adapter's last index. For example, with 10
      // items and a last visible position of 12, the loop stops at 9.
      for (int i = getFirstVisiblePos(recommendFragment); i <= endPos; i++) {
        // 视频Cell进入界面达到完全展示状态开始播放
        if ((getAdapter(recommendFragment).getItemViewType(i) == 1 || getAdapter(recommendFragment).getItemViewType(i) == 3)&& getViewHolderOf(recommendFragment, i) != null) {
          Rect videoRectOfScreen = new Rect();
          getViewHolderOf(recommendFragment, i).cover.getLocalVisibleRect(videoRectOfScreen);
          // The cover counts as fully visible only when its local visible rectangle spans it top
          // to bottom. For a 400 px cover, the rectangle must run from 0 to 400; a cover clipped
          // at the top gives top > 0.
          if (videoRectOfScreen.top == 0 && videoRectOfScreen.bottom == getViewHolderOf(recommendFragment, i).cover.getHeight()) {
            // 此处判断当前是否是在下拉刷新状态，如果是则暂时不播放视频；
            if (getPlayingPosition(recommendFragment) != i && (getRefreshLayout(recommendFragment).getState()== RefreshState.None
                || getRefreshLayout(recommendFragment).getState()== RefreshState.RefreshFinish)
                && NetworkMonitor.hold().isConnected()) {
              // 移动网络下仅在允许时播放
              if (mobileNetworkAllowed || !NetworkMonitor.hold().isMobileConnected()) {
                setEndStatus(recommendFragment,"7");
                // 播放视频
                playVideoOf(recommendFragment,i);
              }
            }
            // The scan ends at the first fully visible video cell, even when nothing is played
            // because it is already playing, a refresh is in progress or the network check fails.
            // Later cells are never tried.
            return;
          }
        }
      }
    } else {
      // Any state other than idle, whether dragging or settling, pauses image loading.
      if (!(getHostActivity(recommendFragment).isFinishing() || getHostActivity(recommendFragment).isDestroyed())) {
        Glide.with(getHostActivity(recommendFragment)).pauseRequests();
      }

    }
  }

  @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    setFirstVisiblePos(recommendFragment,getLayoutManager(recommendFragment).findFirstVisibleItemPosition());
    setLastVisiblePos(recommendFragment,getLayoutManager(recommendFragment).findLastVisibleItemPosition());
    // The layout manager returns a negative position when nothing is laid out. This early return
    // also skips the video stop, banner and toggle steps.
    if (getFirstVisiblePos(recommendFragment) < 0 || getLastVisiblePos(recommendFragment) < 0)
      return;
    if (getFirstVisiblePos(recommendFragment) > getAdapter(recommendFragment).getItemCount() - 1 ||
        getLastVisiblePos(recommendFragment) > getAdapter(recommendFragment).getItemCount() - 1)
      return; // 可见位置超出adapter的item范围时不处理

    // A refresh offset of 0 marks that nothing has been reported yet. For example, if positions 0
    // to 3 are visible, items 0, 1, 2 and 3 are reported and the offset becomes 3.
    if (getRefreshOffset(recommendFragment) == 0) {
      for (int i = getFirstVisiblePos(recommendFragment); i <= getLastVisiblePos(recommendFragment); i++) { // 首次scroll，上报第一次的可视范围内的曝光
        // Every item list entry must be a FeedAdapter.FeedItem, or this cast fails.
        Object exposureObj = ((FeedAdapter.FeedItem) getAdapter(recommendFragment).getItemList().get(i)).data;
        LogUtils2.debug("display position: " + i);
        reportExposureOf(recommendFragment,i,exposureObj);
      }
      setRefreshOffset(recommendFragment, getLastVisiblePos(recommendFragment));
    } else if (getLastVisiblePos(recommendFragment) > getRefreshOffset(recommendFragment)) { // 后续滚动时，只上报最后一个可见位置的曝光
      Object exposureObj = ((FeedAdapter.FeedItem) getAdapter(recommendFragment).getItemList().get(getLastVisiblePos(recommendFragment))).data;
      LogUtils2.debug("display position: " + (getLastVisiblePos(recommendFragment)));
      reportExposureOf(recommendFragment,getLastVisiblePos(recommendFragment),exposureObj);
      setRefreshOffset(recommendFragment,getLastVisiblePos(recommendFragment)); // 更新偏移位置，下次由此处计算增量
    }

    // 停止播放
    if (isVideoPositionOf(recommendFragment, getPlayingPosition(recommendFragment)) && getViewHolderOf(recommendFragment,getPlayingPosition(recommendFragment)) != null) {
      Rect videoRectOfScreen = new Rect();
      getViewHolderOf(recommendFragment,getPlayingPosition(recommendFragment)).cover.getLocalVisibleRect(videoRectOfScreen);
      // Playback continues while the cover's visible bottom lies in (0, height]; any other
      // rectangle stops the video.
      if (videoRectOfScreen.bottom > 0 && videoRectOfScreen.bottom <= getViewHolderOf(recommendFragment,getPlayingPosition(recommendFragment)).cover.getHeight()) {
        ;
      } else {
        stopVideoOf(recommendFragment);
      }
    }

    // 控制banner的动画启停
    if (getAdapter(recommendFragment).getTopIndex() != RecyclerView.NO_POSITION) {
      // findViewHolderForLayoutPosition gives null when the banner is not laid out, which leaves
      // its auto-play as it was.
      RecyclerView.ViewHolder topRollingBannerHolder = getRecyclerView(recommendFragment).findViewHolderForLayoutPosition(getAdapter(recommendFragment).getTopIndex());
      if (topRollingBannerHolder != null && topRollingBannerHolder instanceof FeedAdapter.BannerViewHolder) {
        FeedAdapter.BannerViewHolder bannerViewHolder = (FeedAdapter.BannerViewHolder) topRollingBannerHolder;
        // When no item is completely visible, the position is negative, so the banner keeps
        // auto-playing.
        if (getLayoutManager(recommendFragment).findFirstCompletelyVisibleItemPosition() > getAdapter(recommendFragment).getTopIndex()) { // banner不是首个完全显示的item
          bannerViewHolder.banner.stopAutoPlay();
        } else {
          bannerViewHolder.banner.startAutoPlay();
        }
      }
    }

    // 根据滑动方向发送显示或隐藏的通知
    if (Math.abs(dy) > 10) {
      if (dy > 0) { // 向上滑动Recycler
        EventBus.getDefault().post(new ToggleState(false));
      } else { // 向下滑动Recycler
        EventBus.getDefault().post(new ToggleState(true));
      }
    }
  }
}
