package app.core;

import android.app.Dialog;

import app.ui.dialog.TitleDescDialog;

/**
 * Button handling for the permission explanation dialog built by PermissionRequestHandler.
 */
public class PermissionDialogListener implements TitleDescDialog.TitleDescDialogListener {
    public final PermissionRequestHandler this$0;

    public PermissionDialogListener(PermissionRequestHandler permissionRequestHandler) {
        this.this$0 = permissionRequestHandler;
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onOkClick(Dialog dialog) {
        dialog.dismiss();
        // The handler stays waiting, so the next onResume re-checks the permission.
        PermissionRequestHandler.getRequester(this.this$0).showMessage(PermissionRequestHandler.getPackageName(this.this$0));
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onCancelClick(Dialog dialog) {
        dialog.dismiss();
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onSecondaryClick(Dialog dialog) {
        // The secondary button carries the cancel label and reports onCancel. The plain cancel
        // button only dismisses.
        dialog.dismiss();
        if (PermissionRequestHandler.getCallback(this.this$0) != null) {
            PermissionRequestHandler.getCallback(this.this$0).onCancel();
        }
    }
}
