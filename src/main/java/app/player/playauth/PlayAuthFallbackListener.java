/*
 * Chains the credential stage to the stream stage. Success calls fetchInfo and discards the
 * request id. An error goes to the flow's defaultListener when one is set.
 */
package app.player.playauth;

import media.play.source.PlaySource;

/**
 * 获取播放凭证成功后继续请求播放源，失败则通知默认监听器。
 **/
class PlayAuthFallbackListener implements PlaySource.Callback {
    private final AuthInfoFlow flow;

    PlayAuthFallbackListener(AuthInfoFlow flow) {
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
        flow.fetchInfo();
    }
}
