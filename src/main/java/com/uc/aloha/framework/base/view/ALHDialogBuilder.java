/*
 * Fluent wrapper around one ALHBaseDialog that is created in the constructor. Each setter forwards
 * to that dialog and returns the builder for chaining. create hands back the same dialog without
 * showing it.
 */
package com.uc.aloha.framework.base.view;

import android.app.Activity;

import com.uc.aloha.framework.base.view.dialog.ALHBaseDialog;

public final class ALHDialogBuilder {

    private ALHBaseDialog dialog;

    /**
     * The dialog starts non-cancelable until setCancelable(true) is called. Pick
     * showOkAndCancelButton or showSingleButton before the dialog is first shown, because its
     * width is fixed in onCreate.
     */
    public ALHDialogBuilder(Activity context, String title) {
        dialog = new ALHBaseDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(false);
    }

    public ALHDialogBuilder setDesc(String desc) {
        dialog.setDesc(desc);
        return this;
    }

    public ALHDialogBuilder setNoProgress() {
        dialog.setNoProgress();
        return this;
    }

    public ALHDialogBuilder setOkButtonText(String buttonTitle) {
        dialog.setOkButtonText(buttonTitle);
        return this;
    }

    public ALHDialogBuilder setCancelButtonText(String buttonTitle) {
        dialog.setCancelButtonText(buttonTitle);
        return this;
    }

    public ALHDialogBuilder setSingleButtonText(String buttonTitle) {
        dialog.setSingleButtonText(buttonTitle);
        return this;
    }

    public ALHDialogBuilder setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public ALHDialogBuilder showOkAndCancelButton() {
        dialog.showOkAndCancelButton();
        return this;
    }

    public ALHDialogBuilder showSingleButton() {
        dialog.showSingleButton();
        return this;
    }

    public ALHDialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public ALHDialogBuilder setALHDialogClickListener(ALHBaseDialog.IALHBaseDialogOnClickListener listener) {
        dialog.setALHDialogClickListener(listener);
        return this;
    }

    /**
     * Every call returns the same instance. Showing it is left to the caller, and later builder
     * calls still change it.
     */
    public ALHBaseDialog create() {
        return dialog;
    }
}
