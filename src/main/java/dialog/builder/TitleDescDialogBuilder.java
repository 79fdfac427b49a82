/*
 * Fluent wrapper that creates a non-cancelable TitleDescDialog and forwards each setter to it,
 * returning the builder. compact and setDesc each replace the text block's layout parameters, so
 * whichever is called last decides them. showButtons also widens the window, so it must come
 * before the dialog is shown.
 */
package dialog.builder;

import android.app.Activity;

import app.ui.dialog.TitleDescDialog;

public final class TitleDescDialogBuilder {

    public TitleDescDialog mDialog;

    public TitleDescDialogBuilder(Activity activity, String title) {
        mDialog = new TitleDescDialog(activity);
        // The String argument resolves to TitleDescDialog.setTitle(String), filling the custom
        // title view.
        mDialog.setTitle(title);
        mDialog.setCancelable(false);
    }

    public TitleDescDialogBuilder compact() {
        mDialog.compactLayout();
        return this;
    }

    public TitleDescDialogBuilder showButtons() {
        mDialog.showButtons();
        return this;
    }

    public TitleDescDialogBuilder setListener(TitleDescDialog.TitleDescDialogListener listener) {
        mDialog.setListener(listener);
        return this;
    }

    public TitleDescDialogBuilder setSecondaryText(String text) {
        mDialog.setSecondaryText(text);
        return this;
    }

    public TitleDescDialogBuilder setOkText(String text) {
        mDialog.setOkText(text);
        return this;
    }

    /**
     * Returns the same instance on every call; it does not show the dialog.
     */
    public TitleDescDialog create() {
        return mDialog;
    }

    public TitleDescDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public TitleDescDialogBuilder setDesc(String desc) {
        mDialog.setDesc(desc);
        return this;
    }
}
