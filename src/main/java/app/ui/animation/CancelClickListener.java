/*
 * Cancel button handler for the text input dialog: it sends event 156 with no bundles to the
 * dialog's listener and then dismisses the dialog, which also hides the soft keyboard.
 */
package app.ui.animation;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final TextInputDialog dialog;

    public CancelClickListener(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TextInputDialog.getListener(dialog).isEquivalent(156,null,null);
        dialog.dismiss();
    }
}
