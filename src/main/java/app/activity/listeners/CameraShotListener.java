/*
 * Permission callback for the camera shot screen: the first onFinished, granted or not, sets the
 * activity's content view and reports entry and record start once; onCancel finishes the activity
 * and onDenied does nothing.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHCameraShotActivity;

import app.analytics2.EventLogger;
import app.core.PermissionRequestHandler;
import app.tracking.VideoReport;

public class CameraShotListener implements PermissionRequestHandler.PermissionCallback {
    public final ALHCameraShotActivity activity;

    public boolean firstEvent;

    public CameraShotListener(ALHCameraShotActivity activity) {
        this.activity = activity;
        this.firstEvent = true;
    }

    @Override
    public void onFinished(boolean isAllGranted) {
        // The flag keeps setContentView and the reports from running again if the callback fires
        // more than once.
        if (this.firstEvent) {
            this.firstEvent = false;

            activity.setContentView(ALHCameraShotActivity.getContentView(activity));

            EventLogger.reportEnter(2);
            VideoReport.reportRecordStartSuccess();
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
