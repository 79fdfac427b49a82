/*
 * Handles comment dialog callbacks by opening the Flutter profile page for the user id passed as
 * tpuss, routed from the MainTabFragment given at construction. onSubmit routes directly;
 * onReplyClicked first logs a click event and then routes the same way.
 */
package app.login;

import app.analytics.Analytics;
import app.comment.dialog.CommentDialog;
import app.feed.model.FeedItem2;
import app.router.Router;

public class ProfileOpenListener implements CommentDialog.CommentListener {
    private final MainTabFragment mainTab;

    public ProfileOpenListener(MainTabFragment mainTab) {
        this.mainTab = mainTab;
    }

    @Override
    public void onSubmit(String tpuss) {
        Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/profile");
        builder.withString("id", tpuss);
        builder.addTo(mainTab);
    }

    @Override
    public void onReplyClicked(FeedItem2 feedItem, long commentId, String tpuss) {
        // Types 1 and 3 are logged with the feed item's videoId, every other type with its id
        // under graphicid; both carry the same user id, comment id and type.
        if (feedItem.type == 1 || feedItem.type == 3) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("TitleRemind_Click");
            event.putString("tpucid", tpuss);
            event.putString("commentid", String.valueOf(commentId));
            event.putString("videoid", feedItem.videoId);
            event.putInt("type", feedItem.type);
            analytics.trackEvent(event);
        } else {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("TitleRemind_Click");
            event.putString("tpucid", tpuss);
            event.putString("commentid", String.valueOf(commentId));
            event.putString("graphicid", feedItem.id);
            event.putInt("type", feedItem.type);
            analytics.trackEvent(event);
        }

        Router.RouteBuilder builder = Router.getRouter().buildPath("/flutter/profile");
        builder.withString("id", tpuss);
        builder.addTo(mainTab);
    }
}
