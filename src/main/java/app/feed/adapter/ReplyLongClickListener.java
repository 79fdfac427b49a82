/*
 * Handles a long press on a comment. A logged-out user gets a LoginRequiredEvent, and a logged-in
 * press is forwarded with its position to the listener's onCommentLongClick.
 */
package app.feed.adapter;

import android.view.View;

import app.account.Session;
import app.comment.dialog.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

public class ReplyLongClickListener implements View.OnLongClickListener {
    public final int position;
    public final CommentAdapter adapter;

    ReplyLongClickListener(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            // Returning true consumes the press, so no ordinary click fires after the login
            // prompt.
            return true;
        }
        return CommentAdapter.getItemClickListener(adapter).onCommentLongClick(position);
    }
}
