/*
 * Handles the result of deleting the comment at position. On API success it removes that row,
 * lowers the total by one, writes it to the dialog's feed item and title, shows the empty view
 * when no rows remain, and posts a PageIndex event carrying the scene id and the feed item. On
 * failure it shows an error toast.
 */
package app.comment.dialog;

import android.view.View;

import app.flutter.model.PageIndex;
import app.toast.ToastUtils;

import h.d.c.d_2;
import h.d.c.h_2;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除评论的回调：成功后从列表移除该评论(一级评论连同其回复)，更新评论总数。
 */
public class PageLoadCallback implements d_2 {
    public final CommentDialog commentDialog;
    public final int position;

    public PageLoadCallback(CommentDialog commentDialog, int position) {
        this.commentDialog = commentDialog;
        this.position = position;
    }

    @Override
    public void onFinished(h_2 event, Object context) {
        MtopResponse response = event.Kga();
        // A null response changes nothing and shows no toast.
        if (response != null && response.isApiSuccess()) {
            // The position is checked against the current row count before removeComment, so an
            // index outside the list removes nothing.
            if (position >= 0 && position < CommentDialog.getCommentAdapter(commentDialog).getItemCount()) {
                CommentDialog.getCommentAdapter(commentDialog).removeComment(position);
            }
            // The total cannot drop below zero: 12 becomes 11, and 0 stays 0.
            int total = Math.max(0, CommentDialog.getTotal(commentDialog) - 1);
            CommentDialog.setTotal(commentDialog, total);
            CommentDialog.getQueryInfo(commentDialog).commentNums = total;
            CommentDialog.getTitle(commentDialog).setText(total + "");
            if (CommentDialog.getCommentAdapter(commentDialog).getItemCount() == 0) {
                CommentDialog.getEmpty(commentDialog).setVisibility(View.VISIBLE);
            }
            EventBus.getDefault().post(new PageIndex(CommentDialog.getSceneId(commentDialog), CommentDialog.getQueryInfo(commentDialog)));
        } else if (response != null && response.isNetworkError()) {
            // A network error shows an error toast with empty text, while other failures show the
            // server's return message.
            ToastUtils.showError(CommentDialog.getContext(commentDialog), "").show();
        } else if (response != null) {
            ToastUtils.showError(CommentDialog.getContext(commentDialog), response.getRetMsg()).show();
        }
    }
}
