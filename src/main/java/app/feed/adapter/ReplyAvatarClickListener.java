/*
 * Forwards a tap on a comment's avatar to the adapter's item click listener as a user click,
 * passing the comment's user id as a string. It does nothing when the comment or that listener is
 * null.
 */
package app.feed.adapter;

import android.view.View;

import app.feed.model.FeedPage;

public class ReplyAvatarClickListener implements View.OnClickListener {
    public final FeedPage.FeedComment reply;
    public final CommentAdapter adapter;

    ReplyAvatarClickListener(CommentAdapter adapter, FeedPage.FeedComment reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public void onClick(View view) {
        if (reply != null && CommentAdapter.getItemClickListener(adapter) != null) {
            CommentAdapter.getItemClickListener(adapter).onUserClick(String.valueOf(reply.getCommentUcid()));
        }
    }
}
