/*
 * Receives the play-info response. On success it stores the response on the flow, stamps it with
 * the flow's clientRand and reports success. Errors are forwarded unchanged. The callback may be
 * null.
 */
package app.player.vidsource;

import media.play.source.PlaySource;
import app.vod.playinfo.VideoPlayResponse;
import d.e.o.util.AsyncRequest;

/**
 * 播放信息请求回调：保存结果并转发给上层回调
 **/
class QualityCallback implements AsyncRequest.RequestCallback<VideoPlayResponse> {
    private final VidSourceFlow flow;
    private final PlaySource.Callback callback;

    QualityCallback(VidSourceFlow flow, PlaySource.Callback callback) {
        this.flow = flow;
        this.callback = callback;
    }
    @Override
    public void onSuccess(VideoPlayResponse info, String requestId) {
        // A null info would throw on the next line.
        flow.sourceInfo = info;
        // Pairs the response with the clientRand that produced this request's psec, because
        // getClientRand and getQualityChooser read it back from the response.
        flow.sourceInfo.setClientRand(flow.clientRand);
        if (callback != null) {
            callback.onSuccess(requestId);
        }
    }
    @Override
    public void onError(int code, String error, String requestId) {
        if (callback != null) {
            callback.onError(code, error, requestId);
        }
    }
}
