/*
 * Receives the local play source's result for a UrlFlow. On success it fills the flow's playInfo
 * and mediaInfoProvider and asks the flow to report. Errors go straight to the flow's listener if
 * one is set.
 */
package player.download;

import media.play.source.PlaySource;

public class UrlRequestListener implements PlaySource.Callback {

    private final UrlFlow flow;

    public UrlRequestListener(UrlFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onError(int code, String msg, String requestId) {
        if (flow.listener != null) {
            flow.listener.onError(code, msg, requestId);
        }
    }

    @Override
    public void onSuccess(String requestId) {
        // Both fields must be set before notifyFlowResult, because findMatchingItem reads them.
        flow.playInfo = flow.playAuthRequest.getPlayerInfo();
        flow.mediaInfoProvider = flow.playAuthRequest.getQualityChooser();
        flow.notifyFlowResult(requestId);
    }
}
