/*
 * Forwards a tap on a nested reply's avatar to the adapter's listener as a user click with that
 * reply's user id as a string. A null reply or listener makes the tap do nothing.
 */
package app.feed.adapter;

import android.view.View;

import app.feed.model.FeedPage;

public class SubReplyAvatarClickListener implements View.OnClickListener {
    public final FeedPage.FeedComment.ReplyPage.ReplyComment reply;
    public final CommentAdapter adapter;

    SubReplyAvatarClickListener(CommentAdapter adapter, FeedPage.FeedComment.ReplyPage.ReplyComment reply) {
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
