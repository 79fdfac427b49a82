/*
 * Reacts to the mention edit dialog closing. It makes the view returned by getAt clickable again,
 * stores the selection start as the insert position, and refreshes the comment input with text
 * highlighted for the given page id, plus the input hint.
 */
package app.comment.dialog;
import com.cyrano.openbox.R;

public class LoadErrorListener implements MentionEditDialog.DismissListener {
    public final CommentDialog dialog;
    public final long pageId;

    public LoadErrorListener(CommentDialog dialog, long pageId) {
        this.dialog = dialog;
        this.pageId = pageId;
    }

    @Override
    public void onDismissed(String text, int selectStartIndex) {
        CommentDialog.getAt(dialog).setClickable(true);
        CommentDialog.setInsertPosition(dialog, selectStartIndex);
        CommentDialog.updateContent(dialog,
                CommentDialog.buildHighlightText(dialog, pageId, text).toString(),
                CommentDialog.getContext(dialog).getResources().getString(R.string.input_comment_hint));
    }
}
