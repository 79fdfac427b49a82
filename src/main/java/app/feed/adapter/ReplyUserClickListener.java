/*
 * Forwards a tap on a comment's author name as a user click carrying the comment's user id as a
 * string. Nothing happens if the comment or the adapter's listener is null.
 */
package app.feed.adapter;

import android.view.View;

import app.feed.model.FeedPage;

public class ReplyUserClickListener implements View.OnClickListener {
    public final FeedPage.FeedComment reply;
    public final CommentAdapter adapter;

    ReplyUserClickListener(CommentAdapter adapter, FeedPage.FeedComment reply) {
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
