/*
 * Handles the end of a draft import: it enables the editor host's save action according to the
 * outcome and, on success, logs finish and quit events and calls SessionState.finishAllActivities.
 */
package app.publish.effectmenu;

import app.analytics2.EventLogger;
import app.core.VideoManager;
import app.media2.VideoDraft;
import app.session.SessionState;
import app.tracking.VideoReport;
import app.video.template.EditorHost;

/**
 * 草稿导入完成后的回调
 */
public  class MergeDoneCallback implements VideoManager.ImportCallback {

    private final VideoPublishView view;
    private final EditorHost callback;

    MergeDoneCallback(VideoPublishView view, EditorHost callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isSuccess, VideoDraft record) {
        // The host may be null; the events and the activity shutdown still run on success.
        if (callback != null) {
            callback.setSaveEnabled(isSuccess);
        }

        if (isSuccess) {
            EventLogger.reportFinish(1);
            VideoReport.reportPublishQuitClick(1);
            SessionState.finishAllActivities();
        }
    }
}
