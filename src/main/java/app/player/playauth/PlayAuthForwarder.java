/*
 * Final listener of the two-stage flow. It passes the stream request's error or success, with
 * code, message and request id, to the flow's defaultListener, and does nothing when no default
 * listener is set.
 */
package app.player.playauth;

import media.play.source.PlaySource;

/**
 * 将播放源请求结果转发给默认监听器
 **/
class PlayAuthForwarder implements PlaySource.Callback {
    private final AuthInfoFlow flow;

    PlayAuthForwarder(AuthInfoFlow flow) {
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
