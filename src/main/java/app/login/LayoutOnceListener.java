/*
 * One-shot layout listener that FeedLoadCallback registers after replacing the feed data on
 * refresh; on the first global layout it asks the fragment to auto-play, then unregisters itself
 * so later layouts do not restart playback.
 */
package app.login;

import android.view.ViewTreeObserver;

/**
 * 说明：{@link ViewTreeObserver.OnGlobalLayoutListener} 接口的具体实现类，
 *      监听RecyclerView布局完成，用于在首屏加载完成后自动执行视频自动播放
 */
public class LayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 成员变量
     */
    public final FeedLoadCallback feedLoadCallback;

    /**
     * 构造函数
     */
    public LayoutOnceListener(FeedLoadCallback feedLoadCallback) {
        this.feedLoadCallback = feedLoadCallback;
    }

    /**
     * RecyclerView布局发生变化时的回调
     */
    @Override
    public void onGlobalLayout() {

        FollowVideoFragment.invokeAutoPlay(feedLoadCallback.followVideoFragment);
        // 移除监听事件,防止布局重新加载时再次触发
        FollowVideoFragment.getRecyclerView(feedLoadCallback.followVideoFragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
