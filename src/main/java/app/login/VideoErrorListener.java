/*
 * Handles recommend player errors. It acts only when the playing position is a video card: it logs
 * a VideoError event (id 12010) with the item's playable id and type, sets end status "6" and
 * stops the video. Errors at any other position change nothing.
 */
package app.login;

import app.analytics.Analytics;
import app.feed.adapter.FeedAdapter;
import app.feed.model.FeedItem2;
import app.player.model.Player;

/**
 * 说明：推荐页播放器的错误监听，上报播放错误并停止当前视频
 */
public class VideoErrorListener implements Player.ErrorMessageListener {

    /**
     * 成员变量
     */
    public final RecommendFragment recommendFragment;

    /**
     * 构造函数
     */
    public VideoErrorListener(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    @Override
    public void onErrorWithMessage(int errorCode, int extraCode, String errorMsg) {
        int position = RecommendFragment.getPlayingPosition(recommendFragment);
        // 当前位置是视频卡片时上报播放错误
        if (RecommendFragment.isVideoPositionOf(recommendFragment, position)) {
            // The item at the playing position is cast to FeedAdapter.FeedItem. Its data field is
            // checked next, because only FeedItem2 data supplies the ids for the event.
            Object data = ((FeedAdapter.FeedItem) RecommendFragment.getAdapter(recommendFragment).getItemList().get(position)).data;
            if (data instanceof FeedItem2) {
                FeedItem2 feedItem = (FeedItem2) data;
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.create(12010, "VideoError")
                                .putString("videoid", feedItem.getPlayableId())
                                .putInt("type", feedItem.type)
                );
            }
            // Reached whether or not an event was logged, so a video card with other data is still
            // stopped.
            RecommendFragment.setEndStatus(recommendFragment, "6");
            RecommendFragment.stopVideoOf(recommendFragment);
        }
    }
}
