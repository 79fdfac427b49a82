package app.core;

import app.permission2.PermissionHelper;
import app.permission2.PermissionRequest;

/**
 * Routes PermissionHelper results back to the handler and the request this adapter was created
 * for.
 */
public class PermissionResultAdapter implements PermissionHelper.PermissionCallback {
    public final PermissionRequestHandler this$0;
    public final PermissionRequest val$request;

    public PermissionResultAdapter(PermissionRequestHandler permissionRequestHandler, PermissionRequest permissionRequest) {
        this.this$0 = permissionRequestHandler;
        this.val$request = permissionRequest;
    }

    @Override // app.permission2.PermissionHelper.PermissionCallback
    public void onResult(boolean z) {
        // A final result ends the wait, so onResume stops re-checking this request.
        PermissionRequestHandler.setWaitingForPermission(this.this$0, false);
        if (PermissionRequestHandler.getCallback(this.this$0) != null) {
            PermissionRequestHandler.getCallback(this.this$0).onFinished(z);
        }
    }

    @Override // app.permission2.PermissionHelper.PermissionCallback
    public void onDenied() {
        // After the callback runs, the explanation dialog is shown and the handler keeps waiting.
        // onResume then re-checks once the user comes back.
        if (PermissionRequestHandler.getCallback(this.this$0) != null) {
            PermissionRequestHandler.getCallback(this.this$0).onAllGranted();
        }
        PermissionRequestHandler.showPermissionDialogFor(this.this$0, this.val$request);
        PermissionRequestHandler.setWaitingForPermission(this.this$0, true);
    }
}
