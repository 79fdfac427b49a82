/*
 * Turns PermissionHelper's outcome for one request into PermissionRequestHandler state and
 * callbacks.
 */
package app.core;

import app.permission2.PermissionHelper;
import app.permission2.PermissionRequest;

public class PermissionResultAdapter implements PermissionHelper.PermissionCallback {
    public final PermissionRequestHandler handler;
    public final PermissionRequest request;

    public PermissionResultAdapter(PermissionRequestHandler permissionRequestHandler, PermissionRequest permissionRequest) {
        this.handler = permissionRequestHandler;
        this.request = permissionRequest;
    }

    @Override // app.permission2.PermissionHelper.PermissionCallback
    public void onResult(boolean isAllGranted) {
        // A result ends the wait before it is reported, so a later onResume does not check again.
        PermissionRequestHandler.setWaitingForPermission(this.handler, false);
        if (PermissionRequestHandler.getCallback(this.handler) != null) {
            PermissionRequestHandler.getCallback(this.handler).onFinished(isAllGranted);
        }
    }

    @Override // app.permission2.PermissionHelper.PermissionCallback
    public void onDenied() {
        if (PermissionRequestHandler.getCallback(this.handler) != null) {
            PermissionRequestHandler.getCallback(this.handler).onDenied();
        }
        PermissionRequestHandler.showPermissionDialogFor(this.handler, this.request);
        PermissionRequestHandler.setWaitingForPermission(this.handler, true);
    }
}
