/*
 * Reacts to the outcome of the camera recording screen's permission request. Each onFinished call
 * attaches the record view's video view, but only the first call also sends the entry and
 * record-start statistics and calls test on the record view; onCancel closes the activity and
 * onDenied does nothing.
 */
package app.activity.listeners;

import com.uc.aloha.activity.ALHCameraRecordActivity;

import app.analytics2.EditStats;
import app.analytics2.EventLogger;
import app.core.PermissionRequestHandler;
import app.tracking.VideoReport;

public class CameraRecordListener implements PermissionRequestHandler.PermissionCallback {
    public final ALHCameraRecordActivity activity;

    public boolean firstEvent;

    public CameraRecordListener(ALHCameraRecordActivity activity) {
        this.activity = activity;
        this.firstEvent = true;
    }

    @Override
    public void onFinished(boolean isAllGranted) {
        ALHCameraRecordActivity.getRecordView(activity).attachVideoView();
        // firstEvent starts true and is cleared before any reporting, so repeated onFinished calls
        // only re-attach the video view.
        if (this.firstEvent) {
            this.firstEvent = false;
            if (!isAllGranted) {
                // These two stats calls run only when at least one permission was refused.
                EditStats.reportStart(1);
                EditStats.markStart(2);
            }
            EventLogger.reportEnter(2);
            VideoReport.reportRecordStartSuccess();
            if (ALHCameraRecordActivity.getRecordView(activity) != null) {
                ALHCameraRecordActivity.getRecordView(activity).test(23, null, null);
            }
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
