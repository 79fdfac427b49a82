/*
 * Fluent wrapper that creates a non-cancelable ExpressionDialog for an activity and forwards each
 * setter to it at once, returning the builder for chaining. create hands back that same dialog
 * without showing it. Because the setters act immediately, showButtons must come before the dialog
 * is shown for its wider window to apply.
 */
package dialog.builder;

import android.app.Activity;

import app.ui.dialog.ExpressionDialog;

public final class ExpressionDialogBuilder {

    public ExpressionDialog mDialog;

    public ExpressionDialogBuilder(Activity activity) {
        mDialog = new ExpressionDialog(activity);
        mDialog.setCancelable(false);
    }

    /**
     * Has no effect for this dialog; it only returns the builder.
     */
    public ExpressionDialogBuilder compact() {
        return this;
    }

    public ExpressionDialogBuilder showButtons() {
        mDialog.showButtons();
        return this;
    }

    public ExpressionDialogBuilder setListener(ExpressionDialog.ExpressionDialogListener listener) {
        mDialog.setListener(listener);
        return this;
    }

    public ExpressionDialogBuilder setSecondaryText(String text) {
        mDialog.setSecondaryText(text);
        return this;
    }

    public ExpressionDialogBuilder setOkText(String text) {
        mDialog.setOkText(text);
        return this;
    }

    /**
     * Returns the same instance on every call; it does not show the dialog or build a new one.
     */
    public ExpressionDialog create() {
        return mDialog;
    }

    /**
     * Overrides the non-cancelable default set in the constructor.
     */
    public ExpressionDialogBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ExpressionDialogBuilder setExpressionType(int type) {
        mDialog.setExpressionType(type);
        return this;
    }
}
