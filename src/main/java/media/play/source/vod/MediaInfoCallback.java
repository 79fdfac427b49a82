/*
 * Handles the reply to the media info request. On success it stores the response on the VOD source
 * and attaches the client rand generated for that request, then passes the request id to the
 * wrapped callback. Errors are logged and forwarded. When the wrapped callback is null, only the
 * stored state changes.
 */
package media.play.source.vod;

import com.alivc.player.VcPlayerLog;

import media.play.source.PlaySource;
import app.vod.playinfo.VideoPlayResponse;
import d.e.o.util.AsyncRequest;

public class MediaInfoCallback implements AsyncRequest.RequestCallback<VideoPlayResponse> {

    private final PlaySource.Callback callback;
    private final VodPlaySource vodPlaySource;

    public MediaInfoCallback(VodPlaySource vodPlaySource, PlaySource.Callback callback) {
        this.vodPlaySource = vodPlaySource;
        this.callback = callback;
    }

    @Override
    public void onSuccess(VideoPlayResponse response, String requestId) {
        VcPlayerLog.e(VodPlaySource.getTag(), "MediaInfoRequest onSuccess : mediaListInfo = " + response);
        // Stored before the callback runs, so listeners that query the source on success already
        // see the response.
        vodPlaySource.mediaListInfo = response;
        // The request sent only the encrypted form, so the plain value from fetchMediaInfo is kept
        // on the response, where getClientRand() reads it.
        vodPlaySource.mediaListInfo.setClientRand(vodPlaySource.clientRand);
        if (callback != null) {
            callback.onSuccess(requestId);
        }
    }

    @Override
    public void onError(int code, String msg, String requestId) {
        VcPlayerLog.e(VodPlaySource.getTag(), "MediaInfoRequest fail : code = " + code + ", msg = " + msg);
        if (callback != null) {
            callback.onError(code, msg, requestId);
        }
    }
}
