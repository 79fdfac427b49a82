/*
 * Row-level feed actions that the adapter and its spans report to their owner. Each action is
 * identified by row position or by the item, material or topic involved.
 */
package app.feed.ui;

import app.feed.model.FeedItem2;

/**
 * Callers include FeedAdapter (taps in a feed row), ClickableTopicSpan, ClickableUserSpan and ItemSelectDismissListener.
 */
public interface PageEventListener {
    void onTitleLinkClicked(String url);
    void onMentionClicked(String ucid);
    void onPoiClicked(int position);
    void onCommentClicked(int position);
    void onFollowClicked(int position);
    void onAuthorClicked(int position);
    void onBannerClicked(FeedItem2 item);
    void onCollabClicked(FeedItem2 item);
    void onMaterialClicked(int materialType, String materialId);
    void onShareClicked(int position);
    void onTopicClicked(int position, int topicId);
    void onLikeClicked(int position);
}
