/*
 * Runnable that dismisses the given dialog with dismissSafely and does nothing when the dialog is
 * null; run never uses the stored activity.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHAlbumPreviewActivity;

import app.ui.dialog.TitleDescDialog;

public class DialogDismisser implements Runnable {
    public final ALHAlbumPreviewActivity activity;
    public final TitleDescDialog dialog;

    public DialogDismisser(ALHAlbumPreviewActivity activity, TitleDescDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog != null) {
            this.dialog.dismissSafely();
        }
    }
}
