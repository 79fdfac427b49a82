/*
 * Export click handler: it reports the submit action and the tag choice (code 7, with the cache
 * path and the presenter's active pop state), lets the optional host show its selection, and then
 * exits publish on the presenter.
 */
package app.ui.animation;

import android.view.View;

import app.analytics2.EventLogger;
import app.session.SessionState;
import app.tracking.VideoReport;
import app.video.template.EditorHost;

public class ExportClickListener implements View.OnClickListener {

    public final EditorContainerView container;
    public final EditorHost callback;

    public ExportClickListener(EditorContainerView container, EditorHost callback) {
        this.container = container;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        EventLogger.reportSubmitBehave(7);
        VideoReport.reportTagChoose(7,container.contentHolder.getCachePath(),EditorContainerView.getPresenter(container).getActivePopShow());
        // A null host skips only the selection step; the reports before it and exitPublish after
        // it still run.
        if(callback!=null) {
            callback.showSelection(container.actionHandler, SessionState.getAppId());
        }
        EditorContainerView.getPresenter(container).exitPublish();
    }
}
