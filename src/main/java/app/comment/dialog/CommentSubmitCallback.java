/*
 * Handles the server reply to a comment submitted from CommentDialog and applies it to the
 * dialog's state through the dialog's static accessors. On success it sends a statistics event
 * when recommendation info is present. It then inserts the new comment or reply into the adapter's
 * list at a position chosen from the dialog's selected position, scrolls to it, and updates the
 * comment count in the title and in a PageIndex event posted on EventBus. On failure it resets the
 * mention dialog and shows an error toast. On both paths the selected position is set back to -1
 * at the end.
 */
package app.comment.dialog;

import android.text.TextUtils;
import android.view.View;

import app.account.UserInfo;
import app.feed.adapter.CommentAdapter;
import app.flutter.model.PageIndex;
import app.feed.model.FeedPage.FeedComment;
import app.net.transport.StatEvent;
import app.toast.ToastUtils;

import h.d.c.d_2;
import h.d.c.h_2;

import org.greenrobot.eventbus.EventBus;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Holds the dialog and the id, ucid and nickname of the comment being replied to, captured when
 * the submission starts.
 */
public class CommentSubmitCallback implements d_2 {
    public final CommentDialog dialog;
    public final String replyId;
    public final String replyUcid;
    public final String replyNickname;

    public CommentSubmitCallback(CommentDialog dialog, String replyId, String replyUcid, String replyNickname) {
        this.dialog = dialog;
        this.replyId = replyId;
        this.replyUcid = replyUcid;
        this.replyNickname = replyNickname;
    }

    @Override
    public void onFinished(h_2 event, Object listenerData) {
        MtopResponse response = event.Kga();
        // A null response, or any response that is not an API success, takes the failure branch.
        if (response != null && response.isApiSuccess()) {
            // Mentioned users are cleared only on success; after a failure they stay in the
            // dialog.
            CommentDialog.getMentionedUsers(dialog).clear();
            JSONObject data = response.getDataJsonObject();
            // With no data object nothing is inserted, and the scroll below uses whatever reply
            // index the dialog already held.
            if (data != null) {
                long commentId = data.optLong("");
                if (CommentDialog.getQueryInfo(dialog).recoInfo != null) {
                    StatEvent statEvent = StatEvent.get("videopage");
                    statEvent.setLabel("video");
                    statEvent.setCategory("comment");
                    statEvent.setAction("comment");
                    statEvent.put("item_id", CommentDialog.getQueryInfo(dialog).recoInfo.itemId);
                    // The type is "0" for a top-level comment (replyId null or empty) and "2" for
                    // a reply.
                    statEvent.put("type", TextUtils.isEmpty(replyId) ? "0" : "2");
                    statEvent.put("comment_id", String.valueOf(commentId));
                    statEvent.put("reco_id", CommentDialog.getQueryInfo(dialog).recoInfo.recoId);
                    statEvent.put("item_type", CommentDialog.getQueryInfo(dialog).recoInfo.itemType);
                    statEvent.put("reco_tm", CommentDialog.getQueryInfo(dialog).recoInfo.recoTm);
                    statEvent.putTime();
                    statEvent.putNetwork();
                    statEvent.setDeferred(true);
                    statEvent.send();
                }
                // Position -1 means no item was selected, so the comment goes to the top of the
                // list as a top-level item (view type 0) and the reply index becomes 0.
                if (CommentDialog.getSelectedPosition(dialog) == -1) {
                    CommentDialog.setReplyIndex(dialog, 0);
                    FeedComment feedComment = new FeedComment(data);
                    feedComment.setCommentUcid(UserInfo.getUcid());
                    feedComment.setCommentAvatar(UserInfo.getAvatar());
                    feedComment.setCommentNickname(UserInfo.getNickName());
                    // The creation time is a fixed display string rather than a timestamp.
                    feedComment.setCreateTime("\u521a\u521a");
                    CommentDialog.getCommentAdapter(dialog).getItems().add(0, new CommentAdapter.CommentItem(feedComment, 0));
                    CommentDialog.getCommentAdapter(dialog).notifyDataSetChanged();
                } else if (CommentDialog.getCommentAdapter(dialog).getItemViewType(CommentDialog.getSelectedPosition(dialog)) == 0) {
                    CommentDialog.setReplyIndex(dialog, CommentDialog.getSelectedPosition(dialog) + 1);
                    FeedComment.ReplyPage.ReplyComment replyComment = new FeedComment.ReplyPage.ReplyComment(data);
                    replyComment.setCommentUcid(UserInfo.getUcid());
                    replyComment.setCommentAvatar(UserInfo.getAvatar());
                    replyComment.setCommentNickname(UserInfo.getNickName());
                    replyComment.setCreateTime("\u521a\u521a");
                    CommentDialog.getCommentAdapter(dialog).getItems().add(CommentDialog.getReplyIndex(dialog), new CommentAdapter.CommentItem(replyComment, 1));
                    CommentDialog.getCommentAdapter(dialog).notifyDataSetChanged();
                } else if (CommentDialog.getCommentAdapter(dialog).getItemViewType(CommentDialog.getSelectedPosition(dialog)) == 1) {
                    CommentDialog.setReplyIndex(dialog, CommentDialog.getCommentAdapter(dialog).findParentCommentPosition(CommentDialog.getSelectedPosition(dialog)) + 1);
                    FeedComment.ReplyPage.ReplyComment replyComment = new FeedComment.ReplyPage.ReplyComment(data);
                    replyComment.setCommentUcid(UserInfo.getUcid());
                    replyComment.setCommentAvatar(UserInfo.getAvatar());
                    replyComment.setCommentNickname(UserInfo.getNickName());
                    replyComment.setReplierUcid(replyUcid);
                    replyComment.setReplierNickname(replyNickname);
                    replyComment.setCreateTime("\u521a\u521a");
                    CommentDialog.getCommentAdapter(dialog).getItems().add(CommentDialog.getReplyIndex(dialog), new CommentAdapter.CommentItem(replyComment, 1));
                    CommentDialog.getCommentAdapter(dialog).notifyDataSetChanged();
                }
            }
            if (CommentDialog.getMentionDialog(dialog) != null) {
                CommentDialog.getMentionDialog(dialog).reset(true);
                CommentDialog.getMentionDialog(dialog).dismiss();
            }
            // The scroll targets the parent comment of the inserted item, so a new reply brings
            // its top-level comment into view.
            CommentDialog.getRecyclerView(dialog).scrollToPosition(CommentDialog.getCommentAdapter(dialog).findParentCommentPosition(CommentDialog.getReplyIndex(dialog)));
            // The first successful comment hides the empty-state view.
            if (CommentDialog.getEmpty(dialog).getVisibility() == View.VISIBLE) {
                CommentDialog.getEmpty(dialog).setVisibility(View.GONE);
            }
            // The total is increased locally, written into the query info and the title, and the
            // updated query info is then posted on EventBus together with the scene id.
            CommentDialog.incrementTotal(dialog);
            CommentDialog.getQueryInfo(dialog).commentNums = CommentDialog.getTotal(dialog);
            CommentDialog.getTitle(dialog).setText("" + CommentDialog.getTotal(dialog) + "");
            EventBus.getDefault().post(new PageIndex(CommentDialog.getSceneId(dialog), CommentDialog.getQueryInfo(dialog)));
        } else {
            // The mention dialog gets reset(false) here instead of reset(true). Unlike the success
            // path, it is not dismissed.
            if (CommentDialog.getMentionDialog(dialog) != null) {
                CommentDialog.getMentionDialog(dialog).reset(false);
            }
            // The server's own message is shown when the return code equals the constant checked
            // here. Network errors and all other failures show fixed messages instead.
            if (response != null && "".equals(response.getRetCode())) {
                ToastUtils.showError(CommentDialog.getContext(dialog), response.getRetMsg()).show();
            } else if (response != null && response.isNetworkError()) {
                ToastUtils.showError(CommentDialog.getContext(dialog), "").show();
            } else {
                ToastUtils.showError(CommentDialog.getContext(dialog), "").show();
            }
        }
        // This runs on both paths, so the next submission starts with no selection and is treated
        // as top-level unless an item is selected again.
        CommentDialog.setSelectedPosition(dialog, -1);
    }
}
