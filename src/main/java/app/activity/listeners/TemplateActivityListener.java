/*
 * Permission callback for the template screen: the first onFinished creates the activity's
 * controller once, whatever was granted; onCancel finishes the activity and onDenied does nothing.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHTemplateActivity;

import app.core.PermissionRequestHandler;

public class TemplateActivityListener implements PermissionRequestHandler.PermissionCallback {
    public final ALHTemplateActivity activity;

    public boolean firstEvent;

    public TemplateActivityListener(ALHTemplateActivity activity) {
        this.activity = activity;
        this.firstEvent = true;
    }

    @Override
    public void onFinished(boolean isAllGranted) {
        // Without this flag a repeated callback would create the controller again.
        if (this.firstEvent) {
            this.firstEvent = false;
            ALHTemplateActivity.createController(activity);
        }
    }

    @Override
    public void onDenied() {
        // do nothing
    }

    @Override
    public void onCancel() {
        // cancel , finish
        activity.finish();
    }
}
