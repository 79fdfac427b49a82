/*
 * Passes the play-info request's outcome to the VidSourceFlow's defaultListener, keeping code,
 * message and request id, and drops the outcome when no default listener is set.
 */
package app.player.vidsource;

import media.play.source.PlaySource;

class FlowListener implements PlaySource.Callback {
    private final VidSourceFlow flow;
    FlowListener(VidSourceFlow flow) {
        this.flow = flow;
    }
    @Override
    public void onError(int code, String msg, String requestId) {
        if (flow.defaultListener != null) {
            flow.defaultListener.onError(code, msg, requestId);
        }
    }
    @Override
    public void onSuccess(String requestId) {
        if (flow.defaultListener != null) {
            flow.defaultListener.onSuccess(requestId);
        }
    }
}
