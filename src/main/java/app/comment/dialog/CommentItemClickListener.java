/*
 * Handles the comment list's row actions for one CommentDialog and the feed item it shows. Each
 * handler reads rows through the dialog's adapter and calls CommentDialog's static helpers to open
 * the reply input, delete, like or load more replies. Reply and like first check the session;
 * without a login they post a LoginRequiredEvent on the default EventBus and do nothing else. Taps
 * on an avatar or an @-user are forwarded to the dialog's listener, and only when one is set.
 */
package app.comment.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.account.Session;
import app.feed.adapter.CommentAdapter;
import app.feed.model.FeedItem2;
import app.feed.model.FeedPage;
import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.request.BuswayRequests;
import app.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论列表的点击：点评论回复，长按删除(自己的)或复制，点赞，点@用户和头像打开主页，展开更多回复。
 */
public class CommentItemClickListener implements CommentAdapter.OnCommentActionListener {
    public final CommentDialog commentDialog;
    public final FeedItem2 queryInfo;

    public CommentItemClickListener(CommentDialog commentDialog, FeedItem2 queryInfo) {
        this.commentDialog = commentDialog;
        this.queryInfo = queryInfo;
    }

    @Override
    public void onCommentClick(int index) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        CommentAdapter adapter = CommentDialog.getCommentAdapter(commentDialog);
        // A row holds either a top-level comment or a reply; both types supply the nickname shown
        // in the hint.
        Object data = adapter.getItems().get(index).data;
        String nickname = null;
        if (data instanceof FeedPage.FeedComment) {
            nickname = ((FeedPage.FeedComment) data).getCommentNickname();
        } else if (data instanceof FeedPage.FeedComment.ReplyPage.ReplyComment) {
            nickname = ((FeedPage.FeedComment.ReplyPage.ReplyComment) data).getCommentNickname();
        }
        // Records which row is being answered; the bottom input bar sets -1 here for a new
        // top-level comment.
        CommentDialog.setSelectedPosition(commentDialog, index);
        // The reply goes to this row's comment id, and the hint reads "回复 @" plus the nickname.
        CommentDialog.showInputDialog(commentDialog, adapter.getCommentId(index), "回复 @" + nickname);
    }

    @Override
    public boolean onCommentLongClick(final int index) {
        final CommentAdapter adapter = CommentDialog.getCommentAdapter(commentDialog);
        final Context context = CommentDialog.getContext(commentDialog);
        // The user's own comment offers a delete confirmation; anyone else's comment is copied to
        // the clipboard.
        if (adapter.isOwnComment(index)) {
            // The confirm action passes the row index and the comment id, as a string, to
            // CommentDialog.loadPage; the cancel action is null.
            new ConfirmDialog(context, "删除", "取消",
                    v -> CommentDialog.loadPage(commentDialog, index, String.valueOf(adapter.getCommentId(index))),
                    null).show();
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the comment text as plain text labelled "comment", then shows a "已复制" success
            // toast.
            clipboard.setPrimaryClip(ClipData.newPlainText("comment", adapter.getCommentContent(index)));
            ToastUtils.showSuccess(context, "已复制").show();
        }
        // Both branches report the long click as handled.
        return true;
    }

    @Override
    public void onReplyUserClick(int index, String ucid) {
        if (commentDialog.listener != null) {
            // Passes the feed item, the comment id of the tapped row and the mentioned user's
            // ucid.
            commentDialog.listener.onReplyClicked(queryInfo, CommentDialog.getCommentAdapter(commentDialog).getCommentId(index), ucid);
        }
    }

    @Override
    public void onUserClick(String ucid) {
        if (commentDialog.listener != null) {
            // An avatar tap forwards only the user's ucid.
            commentDialog.listener.onSubmit(ucid);
        }
    }

    @Override
    public void onLikeClick(int index, boolean checked) {
        if (!Session.isLoggedIn()) {
            EventBus.getDefault().post(new LoginRequiredEvent());
            return;
        }
        // The zan api with source 2 is the comment like.
        RequestBuilderWrapper builder = MtopRequestBuilder.getInstance()
                .build(BuswayRequests.likeVideo(String.valueOf(CommentDialog.getCommentAdapter(commentDialog).getCommentId(index)), checked));
        // The built request is handed to the dialog through setExtraCall rather than run here.
        CommentDialog.setExtraCall(commentDialog, builder.request());
    }

    @Override
    public void onExpandReplies(int index) {
        CommentAdapter adapter = CommentDialog.getCommentAdapter(commentDialog);
        // Walks up from the "more replies" row to its top-level comment; if that row is not a
        // FeedComment, nothing is loaded.
        Object parent = adapter.getItems().get(adapter.findParentCommentPosition(index)).data;
        if (!(parent instanceof FeedPage.FeedComment)) {
            return;
        }
        // LoadMoreCallback replaces the item at this index with the loaded replies.
        CommentDialog.setLastScrollY(commentDialog, index);
        // Sends the parent comment's id, the row's parent tag and an empty third argument.
        CommentDialog.sendAction(commentDialog, String.valueOf(((FeedPage.FeedComment) parent).getId()), adapter.getParentTag(index), "");
    }
}
