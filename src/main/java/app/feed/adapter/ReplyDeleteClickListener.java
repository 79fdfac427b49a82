/*
 * A logged-out tap posts a LoginRequiredEvent on the default EventBus and stops there. A logged-in
 * tap passes the stored adapter position to the listener's onCommentClick.
 */
package app.feed.adapter;

import android.view.View;

import app.account.Session;
import app.comment.dialog.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

public class ReplyDeleteClickListener implements View.OnClickListener {
    public final int position;
    public final CommentAdapter adapter;

    ReplyDeleteClickListener(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        CommentAdapter.getItemClickListener(adapter).onCommentClick(position);
    }
}
