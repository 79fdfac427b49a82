/*
 * Runs once, after the recommend list's first global layout. It stores the first and last visible
 * adapter positions in the fragment, asks the fragment to auto-play, then unregisters itself.
 */
package app.login;

import android.view.ViewTreeObserver;

/**
 * 说明：{@link ViewTreeObserver.OnGlobalLayoutListener} 接口的具体实现类，
 *      推荐页首屏列表布局完成后自动播放第一个完整可见的视频
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 成员变量
     */
    public final RecommendFragment recommendFragment;

    /**
     * 构造函数
     */
    public LayoutListener(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    /**
     * RecyclerView布局发生变化时的回调
     */
    @Override
    public void onGlobalLayout() {
        // Both positions are stored before autoPlayVideo is called. With no items, the layout
        // manager reports RecyclerView.NO_POSITION (-1) for each.
        RecommendFragment.setFirstVisiblePos(recommendFragment, RecommendFragment.getLayoutManager(recommendFragment).findFirstVisibleItemPosition());
        RecommendFragment.setLastVisiblePos(recommendFragment, RecommendFragment.getLayoutManager(recommendFragment).findLastVisibleItemPosition());
        recommendFragment.autoPlayVideo();
        // 移除监听事件,防止布局重新加载时再次触发
        RecommendFragment.getRecyclerView(recommendFragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
