/*
 * Closes the mention input dialog whenever its edit text reports a back key press.
 */
package app.comment.dialog;

import com.cyrano.openbox.widget.ListenerKeyBackEditText;

public class KeyBackDismissListener implements ListenerKeyBackEditText.OnKeyBackListener {
    public final MentionEditDialog dialog;

    public KeyBackDismissListener(MentionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onKeyBack() {
        dialog.dismiss();
    }
}
