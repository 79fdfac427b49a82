/*
 * Expands a comment's replies. A logged-out tap only posts a LoginRequiredEvent. A logged-in tap
 * shows the load-more holder's loading indicator and then asks the adapter's listener to load
 * replies for the stored position.
 */
package app.feed.adapter;

import android.view.View;

import app.account.Session;
import app.comment.dialog.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

public class ReplyExpandClickListener implements View.OnClickListener {
    public final int position;
    public final CommentAdapter.LoadMoreHolder holder;
    public final CommentAdapter adapter;

    ReplyExpandClickListener(CommentAdapter adapter, CommentAdapter.LoadMoreHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        // The indicator is shown before the listener call, so the row shows progress as soon as
        // the request is handed off.
        holder.setLoadingVisible(true);
        CommentAdapter.getItemClickListener(adapter).onExpandReplies(position);
    }
}
