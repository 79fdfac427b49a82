/*
 * Fluent wrapper around a LargeDialog. The constructor creates it for the activity, sets the given
 * title and makes it non-cancelable. Each setter forwards to the dialog and returns the builder,
 * and create returns that single dialog without showing it.
 */
package dialog.builder;

import android.app.Activity;

import app.ui.dialog.LargeDialog;

public final class ImageDialogBuilder {

    public LargeDialog mDialog;

    public ImageDialogBuilder(Activity activity, String title) {
        mDialog = new LargeDialog(activity);
        mDialog.setTitle(title);
        mDialog.setCancelable(false);
    }

    /**
     * Has no effect here; it only returns the builder so chains written for other builders still
     * compile.
     */
    public ImageDialogBuilder compact() {
        return this;
    }

    public ImageDialogBuilder showButtons() {
        mDialog.showButtons();
        return this;
    }

    public ImageDialogBuilder setListener(LargeDialog.DialogActionListener listener) {
        mDialog.setListener(listener);
        return this;
    }

    /**
     * The secondary label maps onto the dialog's cancel text.
     */
    public ImageDialogBuilder setSecondaryText(String text) {
        mDialog.setCancelText(text);
        return this;
    }

    public ImageDialogBuilder setOkText(String text) {
        mDialog.setOkText(text);
        return this;
    }

    /**
     * Returns the same instance on every call; it does not show the dialog.
     */
    public LargeDialog create() {
        return mDialog;
    }

    /**
     * Overrides the non-cancelable default set in the constructor.
     */
    public ImageDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ImageDialogBuilder setCloseVisibility(int visibility) {
        mDialog.setCloseVisibility(visibility);
        return this;
    }

    public ImageDialogBuilder setCancelTextColor(int color) {
        mDialog.setCancelTextColor(color);
        return this;
    }

    public ImageDialogBuilder setOkTextColor(int color) {
        mDialog.setOkTextColor(color);
        return this;
    }

}
