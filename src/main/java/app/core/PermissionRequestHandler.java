/*
 * Drives a runtime permission request for an activity and prompts the user again until the
 * permission is granted or the request is cancelled. requestPermission records the pending request
 * and hands it to PermissionHelper together with a PermissionResultAdapter. A denial shows an
 * explanation dialog whose OK button asks the helper to show a message for the package name, and
 * the waiting flag stays set. When the activity resumes while waiting, the request is checked
 * again: if the permission is still missing the dialog returns, otherwise the callback finishes
 * with true. The host activity must forward onResume, onRequestPermissionsResult and onDestroy.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;

import com.uc.aloha.R;

import app.permission2.PermissionHelper;
import app.permission2.PermissionRequest;
import app.ui.dialog.TitleDescDialog;
import app.util5.StringUtils2;
import dialog.builder.TitleDescDialogBuilder;

public class PermissionRequestHandler {
    public PermissionHelper permissionRequester;
    /**
     * True from requestPermission until a result arrives or the user cancels; onResume acts only
     * while it is set.
     */
    public boolean waitingForPermission = false;
    /**
     * Only onResume clears it; while waitingForPermission is false, it is ignored.
     */
    public PermissionRequest pendingRequest;
    public Activity mActivity;
    /**
     * Built on first use and reused for every later showing.
     */
    public Dialog dialog;
    public String mPackageName;
    public PermissionCallback mCallback;
    /**
     * Makes the first onResume call after construction skip the re-check; that call then clears
     * the flag.
     */
    public boolean firstResume = true;

    public interface PermissionCallback {
        void onDenied();

        void onCancel();

        void onFinished(boolean isAllGranted);
    }

    public PermissionRequestHandler(Activity activity, String packageName, PermissionCallback permissionCallback) {
        this.mPackageName = packageName;
        this.mActivity = activity;
        this.mCallback = permissionCallback;
        this.permissionRequester = new PermissionHelper(this.mActivity);
    }

    /**
     * Static accessors used by PermissionDialogListener and PermissionResultAdapter; the setter
     * returns the value it stored.
     */
    public static boolean setWaitingForPermission(PermissionRequestHandler handler, boolean waitingForPermission) {
        handler.waitingForPermission = waitingForPermission;
        return waitingForPermission;
    }

    public static String getPackageName(PermissionRequestHandler handler) {
        return handler.mPackageName;
    }

    public static PermissionHelper getRequester(PermissionRequestHandler handler) {
        return handler.permissionRequester;
    }

    public static PermissionCallback getCallback(PermissionRequestHandler handler) {
        return handler.mCallback;
    }

    public static void showPermissionDialogFor(PermissionRequestHandler handler, PermissionRequest permissionRequest) {
        handler.showPermissionDialog(permissionRequest);
    }

    /**
     * Dismisses the dialog so it does not outlive the activity.
     */
    public void onDestroy() {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }

    /**
     * The activity must forward its permission results here so the helper receives them.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        // Example: after a denial the user leaves and returns. If the helper no longer needs a
        // request, the wait ends with onFinished(true); otherwise the dialog appears again.
        if (this.waitingForPermission && this.pendingRequest != null && !this.firstResume) {
            if (this.permissionRequester.needsPermissionRequest(this.pendingRequest)) {
                showPermissionDialog(this.pendingRequest);
            } else {
                this.waitingForPermission = false;
                this.pendingRequest = null;
                PermissionCallback permissionCallback = this.mCallback;
                if (permissionCallback != null) {
                    permissionCallback.onFinished(true);
                }
            }
        }
        // Cleared after the check, so the first call is skipped because the flag is still true
        // while it runs.
        if (this.firstResume) {
            this.firstResume = false;
        }
    }

    public void requestPermission(PermissionRequest permissionRequest) {
        // Set before the helper call, so a result or denial that arrives during that call is not
        // overwritten afterwards.
        this.waitingForPermission = true;
        this.pendingRequest = permissionRequest;
        this.permissionRequester.requestPermissions(permissionRequest, new PermissionResultAdapter(this, permissionRequest));
    }

    public final void showPermissionDialog(PermissionRequest permissionRequest) {
        Activity activity = this.mActivity;
        // A finishing activity gets no dialog.
        if (activity != null && !activity.isFinishing()) {
            // Title and description come from the first request shown; later calls reuse that
            // dialog unchanged, even for another request.
            if (this.dialog == null) {
                String title = StringUtils2.nullToEmpty(permissionRequest.title);
                String desc = StringUtils2.nullToEmpty(permissionRequest.desc);
                TitleDescDialogBuilder titleDescDialogBuilder = new TitleDescDialogBuilder(this.mActivity, title);
                // Marked not cancelable, so closing is left to the dialog's buttons.
                titleDescDialogBuilder.setCancelable(false);
                titleDescDialogBuilder.setOkText(this.mActivity.getString(R.string.permission_request_ok));
                titleDescDialogBuilder.setSecondaryText(this.mActivity.getString(R.string.permission_request_cancel));
                titleDescDialogBuilder.setDesc(desc);
                titleDescDialogBuilder.showButtons();
                titleDescDialogBuilder.compact();
                titleDescDialogBuilder.setListener(new PermissionDialogListener(this));
                TitleDescDialog titleDescDialog = titleDescDialogBuilder.create();
                // Lets a long description wrap over several lines.
                titleDescDialog.getDescView().setSingleLine(false);
                this.dialog = titleDescDialog;
            }
            this.dialog.show();
        }
    }
}
