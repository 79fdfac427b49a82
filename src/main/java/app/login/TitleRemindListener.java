/*
 * Turns comment sheet actions into a profile route for a user id; onReplyClicked first tracks a
 * click event naming the commenter, comment and feed item, then reuses onSubmit so both paths open
 * the same screen.
 */
package app.login;

import app.analytics.Analytics;
import app.comment.dialog.CommentDialog;
import app.feed.model.FeedItem2;
import app.router.Router;

/**
 * Comment sheet callbacks of the video detail page: a tapped user or @mention opens that profile.
 */
public class TitleRemindListener implements CommentDialog.CommentListener {
    /**
     * The fragment the profile route is added to.
     */
    private final VideoDetailFragment fragment;

    public TitleRemindListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(String ucid) {
        Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/profile");
        builder.withString("id", ucid);
        builder.addTo(fragment);
    }

    @Override
    public void onReplyClicked(FeedItem2 feedItem, long commentId, String ucid) {
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("TitleRemind_Click");
        event.putString("tpucid", ucid);
        // The comment id is sent as text, so 42 becomes "42".
        event.putString("commentid", String.valueOf(commentId));
        // Types 1 and 3 are videos; the others are graphics.
        if (feedItem.type == 1 || feedItem.type == 3) {
            event.putString("videoid", feedItem.videoId);
        } else {
            event.putString("graphicid", feedItem.id);
        }
        event.putInt("type", feedItem.type);
        Analytics.getInstance().trackEvent(event);
        // Navigation follows trackEvent, so the event is queued before the profile opens.
        onSubmit(ucid);
    }
}
