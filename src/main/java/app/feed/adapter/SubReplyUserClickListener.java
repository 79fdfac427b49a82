/*
 * Forwards a tap on a nested reply's author name as a user click with that reply's user id as a
 * string. The tap is skipped when the reply or the adapter's listener is null.
 */
package app.feed.adapter;

import android.view.View;

import app.feed.model.FeedPage;

public class SubReplyUserClickListener implements View.OnClickListener {
    public final FeedPage.FeedComment.ReplyPage.ReplyComment reply;
    public final CommentAdapter adapter;

    SubReplyUserClickListener(CommentAdapter adapter, FeedPage.FeedComment.ReplyPage.ReplyComment reply) {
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
