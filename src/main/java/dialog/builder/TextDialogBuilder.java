/*
 * Fluent wrapper around a StandardDialog. The constructor creates it with the given title and
 * makes it non-cancelable. Each setter forwards to the dialog and returns the builder, and create
 * returns that single dialog without showing it.
 */
package dialog.builder;

import android.app.Activity;

import app.ui.dialog.StandardDialog;

public final class TextDialogBuilder {

    public StandardDialog mDialog;

    public TextDialogBuilder(Activity activity, String title) {
        mDialog = new StandardDialog(activity);
        mDialog.setTitle(title);
        mDialog.setCancelable(false);
    }

    /**
     * Has no effect for this dialog; it only returns the builder.
     */
    public TextDialogBuilder compact() {
        return this;
    }

    public TextDialogBuilder showButtons() {
        mDialog.showButtons();
        return this;
    }

    public TextDialogBuilder setListener(StandardDialog.DialogActionListener listener) {
        mDialog.setListener(listener);
        return this;
    }

    /**
     * The secondary label maps onto the dialog's cancel text.
     */
    public TextDialogBuilder setSecondaryText(String text) {
        mDialog.setCancelText(text);
        return this;
    }

    public TextDialogBuilder setOkText(String text) {
        mDialog.setOkText(text);
        return this;
    }

    /**
     * Returns the same instance on every call; it does not show the dialog.
     */
    public StandardDialog create() {
        return mDialog;
    }

    public TextDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public TextDialogBuilder setCloseVisibility(int visibility) {
        mDialog.setCloseVisibility(visibility);
        return this;
    }
}
