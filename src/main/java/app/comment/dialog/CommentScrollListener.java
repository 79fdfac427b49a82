/*
 * Reports each comment row once as it first scrolls into view, and starts loading the next page
 * when the list is dragged down onto its last row while a cursor remains and no load is running.
 */
package app.comment.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

/**
 * 评论列表滚动：上报新露出评论的曝光，滚到底部时加载下一页。
 */
public class CommentScrollListener extends RecyclerView.OnScrollListener {
    public final CommentDialog commentDialog;

    public CommentScrollListener(CommentDialog commentDialog) {
        this.commentDialog = commentDialog;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only a LinearLayoutManager can report the last visible position.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        int count = CommentDialog.getCommentAdapter(commentDialog).getItemCount();
        // -1 means no row is visible; either bound would make get(i) fail.
        if (last < 0 || last >= count) {
            return;
        }
        // Each position is reported once while scrolling forward.
        for (int i = CommentDialog.getScrollPosition(commentDialog); i <= last; i++) {
            commentDialog.reportCommentDisplay(CommentDialog.getCommentAdapter(commentDialog).getItems().get(i));
        }
        // Moves the high-water mark past the last reported row. With a mark of 5 and a last row of
        // 8, rows 5 to 8 are reported and the mark becomes 9; scrolling back to 6 reports nothing
        // and keeps 9.
        if (last + 1 > CommentDialog.getScrollPosition(commentDialog)) {
            CommentDialog.setScrollPosition(commentDialog, last + 1);
        }
        // An empty cursor stops paging; dy > 0 limits loading to downward scrolling.
        if (last == count - 1 && dy > 0 && !CommentDialog.isLoading(commentDialog)
                && !TextUtils.isEmpty(CommentDialog.getCursor(commentDialog))) {
            // Loading is set before the request starts, so the next scroll events cannot start a
            // second one.
            CommentDialog.setLoading(commentDialog, true);
            CommentDialog.loadComments(commentDialog, "", "");
        }
    }
}
