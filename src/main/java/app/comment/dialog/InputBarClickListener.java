/*
 * Opens the comment input for a new top-level comment on the current item, or posts a
 * LoginRequiredEvent when no user is logged in.
 */
package app.comment.dialog;

import android.view.View;

import app.account.Session;
import app.feed.model.FeedItem2;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击底部输入栏：未登录先去登录，否则打开输入框评论当前内容(不是回复)。
 */
public class InputBarClickListener implements View.OnClickListener {
    public final CommentDialog commentDialog;
    public final FeedItem2 queryInfo;

    public InputBarClickListener(CommentDialog commentDialog, FeedItem2 queryInfo) {
        this.commentDialog = commentDialog;
        this.queryInfo = queryInfo;
    }

    @Override
    public void onClick(View v) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        // A selected row of -1, a comment id of 0 and a null hint mark a comment on the item
        // itself rather than a reply.
        CommentDialog.setSelectedPosition(commentDialog, -1);
        CommentDialog.showInputDialog(commentDialog, 0L, null);
    }
}
