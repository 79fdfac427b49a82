/*
 * Forwards the message submitted in the mention edit dialog to CommentDialog.publishComment for
 * the owning dialog.
 */
package app.comment.dialog;

public class OwnerTextListener implements MentionEditDialog.SubmitListener {
    public final CommentDialog dialog;

    public OwnerTextListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubmit(String message) {
        CommentDialog.publishComment(dialog, message);
    }
}
