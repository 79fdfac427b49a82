/*
 * Handles the Enter key in the mention input dialog: empty input gets a warning toast, otherwise
 * the submit button is swapped for a progress indicator and the text goes to the submit listener.
 */
package app.comment.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.toast.ToastUtils;

public class EditorSendListener implements TextView.OnEditorActionListener {
    public final MentionEditDialog dialog;
    public final MentionEditDialog.SubmitListener listener;

    public EditorSendListener(MentionEditDialog dialog, MentionEditDialog.SubmitListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only an Enter key-down counts; a null event, as sent by an IME action button, falls
        // through to return false.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (TextUtils.isEmpty(MentionEditDialog.getInputView(dialog).getText())) {
                ToastUtils.showWarn(dialog.getContext(), "请先输入评论").show();
                return true;
            }
            // With no listener, returning false leaves Enter to the editor's default handling.
            if (listener != null) {
                MentionEditDialog.getSubmitButton(dialog).setVisibility(View.INVISIBLE);
                MentionEditDialog.getSubmitProgress(dialog).setVisibility(View.VISIBLE);
                listener.onSubmit(MentionEditDialog.getInputView(dialog).getText().toString());
                return true;
            }
        }
        return false;
    }
}
