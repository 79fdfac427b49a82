/*
 * Passes a PlayAuthUrlFlow's results back to its DownloadThreadItem: a ready item goes to the
 * item's task callback together with its downloadMode, and errors go to the item's notifyError.
 */
package player.download;

import app.vod.source.model.SourceInfo;

public class PlayAuthFlowListener implements PlayAuthUrlFlow.FlowListener {

    private final DownloadThreadItem downloadItem;

    public PlayAuthFlowListener(DownloadThreadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    @Override
    public void onItemReady(SourceInfo sourceInfo) {
        // With no callback set, the ready item is dropped.
        if (downloadItem.downloadCallback != null) {
            downloadItem.downloadCallback.onDownloadReady(sourceInfo, downloadItem.downloadMode);
        }
    }

    @Override
    public void onError(int code, String msg, String requestId) {
        downloadItem.notifyError(code, msg, requestId);
    }
}
