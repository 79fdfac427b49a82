package app.core;

import android.app.Dialog;

import app.ui.dialog.TitleDescDialog;

/**
 * Button handling for the permission explanation dialog built by PermissionRequestHandler.
 */
public class PermissionDialogListener implements TitleDescDialog.TitleDescDialogListener {
    public final PermissionRequestHandler handler;

    public PermissionDialogListener(PermissionRequestHandler permissionRequestHandler) {
        this.handler = permissionRequestHandler;
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onOkClick(Dialog dialog) {
        dialog.dismiss();
        // The handler stays waiting, so the next onResume re-checks the permission.
        PermissionRequestHandler.getRequester(this.handler).showMessage(PermissionRequestHandler.getPackageName(this.handler));
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onCancelClick(Dialog dialog) {
        dialog.dismiss();
    }

    @Override // app.ui.dialog.TitleDescDialog.TitleDescDialogListener
    public void onSecondaryClick(Dialog dialog) {
        // The secondary button carries the cancel label and reports onCancel. The plain cancel
        // button only dismisses. Cancelling ends the wait, so onResume does not ask again.
        dialog.dismiss();
        PermissionRequestHandler.setWaitingForPermission(this.handler, false);
        if (PermissionRequestHandler.getCallback(this.handler) != null) {
            PermissionRequestHandler.getCallback(this.handler).onCancel();
        }
    }
}
