/*
 * Toggles a like on a nested reply the same way as for top-level comments. A logged-out tap posts
 * a login request; otherwise onLikeClick receives the stored position and the requested new state.
 */
package app.feed.adapter;

import android.view.View;

import app.account.Session;
import app.feed.model.FeedPage;
import app.comment.dialog.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

public class SubReplyVoteClickListener implements View.OnClickListener {
    public final FeedPage.FeedComment.ReplyPage.ReplyComment reply;
    public final CommentAdapter adapter;
    public final int position;

    SubReplyVoteClickListener(CommentAdapter adapter, FeedPage.FeedComment.ReplyPage.ReplyComment reply, int position) {
        this.adapter = adapter;
        this.reply = reply;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        if (reply != null && CommentAdapter.getItemClickListener(adapter) != null) {
            // A current status of 1 gives false; 0 or any other value gives true.
            CommentAdapter.getItemClickListener(adapter).onLikeClick(position, reply.getZanStatus() != 1);
        }
    }
}
