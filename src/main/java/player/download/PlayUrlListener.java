/*
 * Bridges PlayAuthUrlFlow events back to an AuthSource: ready items go to its callback tagged with
 * the download mode fetched earlier, and errors go through the task's notifyError.
 */
package player.download;

import app.vod.source.model.SourceInfo;

public class PlayUrlListener implements PlayAuthUrlFlow.FlowListener{
    private final AuthSource authSource;

    public PlayUrlListener(AuthSource authSource){
        this.authSource = authSource;

    }

    @Override
    public void onItemReady(SourceInfo sourceInfo) {
        if (authSource.callback != null) {
            authSource.callback.onDownloadReady(sourceInfo, authSource.downloadMode);
        }
    }

    @Override
    public void onError(int code, String message, String requestId) {
        authSource.notifyError(code,message,requestId);
    }
}
