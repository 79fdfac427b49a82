/*
 * Handles the definition request for a DownloadThreadItem: on success it builds a StreamInfo from
 * the request, the returned definition and the item's media info, stores it on the item and moves
 * on to the video config request. Errors from the request pass straight to the item's notifyError.
 */
package player.download;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

import app.vod.playauth.model.PlayAuthInfo;
import app.player.model.PlayRequest;
import app.player.model.StreamInfo;
import d.e.o.util.AsyncRequest;

public class RequestListener implements AsyncRequest.RequestCallback<String>{
    private final DownloadThreadItem downloadThreadItem;
    private final PlayRequest videoRequest;

    public RequestListener(DownloadThreadItem downloadThreadItem,PlayRequest videoRequest){
        this.downloadThreadItem = downloadThreadItem;
        this.videoRequest = videoRequest;

    }

    @Override
    public void onError(int code, String message, String requestId) {
        VcPlayerLog.e(DownloadThreadItem.TAG,"dev0408 , line 109 .....");
        downloadThreadItem.notifyError(code,message,requestId);
    }

    @Override
    public void onSuccess(String definition, String requestId) {
        // Encryption and vid come from the PlayRequest, while quality, format and rate come from
        // the item's media info.
        StreamInfo.Builder videoBuilder = new StreamInfo.Builder();
        videoBuilder.setEncrypted(videoRequest.isEncrypted());
        videoBuilder.setDefinition(definition);
        videoBuilder.setQuality(downloadThreadItem.mediaInfo.getQuality());
        videoBuilder.setVid(videoRequest.getVid());
        videoBuilder.setFormat(downloadThreadItem.mediaInfo.getFormat());
        videoBuilder.setRate(downloadThreadItem.mediaInfo.getRate());
        // Stored on the item before parsing, so the item holds the new stream info even when the
        // parse below fails.
        downloadThreadItem.setVideoInfo(videoBuilder.build());
        PlayAuthInfo info = PlayAuthInfo.fromPlayAuth(downloadThreadItem.getVideoInfo());
        // Unparsable play-auth info gives a request error with an empty request id.
        // requestVideoConfig is then not called.
        if (info == null) {
            downloadThreadItem.notifyError(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                    AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(downloadThreadItem.mContextWeak.get()), "");
            return;
        }
        downloadThreadItem.requestVideoConfig(info);
    }
}
