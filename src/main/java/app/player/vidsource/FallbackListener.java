/*
 * Chains VidSourceFlow's preliminary step to the fetch. Success calls fetchSource and discards the
 * request id. An error goes to defaultListener when one is set.
 */
package app.player.vidsource;

import media.play.source.PlaySource;

/**
 * 前置步骤成功后开始拉取播放信息，失败则通知默认监听器。
 **/
class FallbackListener implements PlaySource.Callback {
    private final VidSourceFlow flow;

    FallbackListener(VidSourceFlow flow) {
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
        flow.fetchSource();
    }
}
