/*
 * A download task that prepares one download in stages and reports through the TaskCallback given
 * to execute. execute builds a play request with the manager's factory and runs a play-auth
 * request whose RequestListener gets this item. requestVideoConfig runs a config request whose
 * VideoConfigListener sets downloadMode and encryptionType and then calls
 * requestDownloadMediaInfo. That method starts a PlayAuthUrlFlow, whose PlayAuthFlowListener
 * passes the ready item or an error back here. Each stage first checks wantStop, and stopInternal
 * stops whichever request or flow has been created.
 */
package player.download;

import android.content.Context;

import app.download.DownloadInfo;
import app.download.DownloadManager;
import app.player.model.PlayRequest;
import app.player.model.StreamInfo;
import app.vod.source.request.ConfigRequest;
import player.quality.QualityChooser.EncryptionMode;
import app.vod.playauth.model.PlayAuthInfo;
import app.player.playauth.PlayAuthRequest;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

public class DownloadThreadItem extends DownloadTask {
    public static final String TAG = "C";

    /**
     * Kept so stopInternal can stop the play-auth request; null until execute gets past both stop
     * checks.
     */
    public PlayAuthRequest request = null;
    /**
     * Kept so stopInternal can stop it; null until requestVideoConfig runs.
     */
    public ConfigRequest videoConfigRequest = null;
    /**
     * Kept so stopInternal can stop the flow; a new one replaces it on each
     * requestDownloadMediaInfo call.
     */
    public PlayAuthUrlFlow downloadItemUrlFlow = null;
    /**
     * Set by execute and read by the stage methods and PlayAuthFlowListener; null before execute
     * runs, so each use checks it.
     */
    public TaskCallback downloadCallback;
    public StreamInfo videoInfo;

    public void setVideoInfo(StreamInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public StreamInfo getVideoInfo() {
        return videoInfo;
    }
    /**
     * Set by VideoConfigListener from the config and passed on with the ready item.
     */
    public String downloadMode;
    /**
     * Set to normal by VideoConfigListener for the "on-encryption" and "on-normal" modes;
     * otherwise it keeps its earlier value, which may still be null.
     */
    public EncryptionMode encryptionType;


    public DownloadThreadItem(DownloadInfo info, Context context) {
        super(info, context);
    }

    /**
     * Uses the credentials in playAuthInfo plus videoInfo's id, so setVideoInfo must have been
     * called first.
     */
    public final void requestVideoConfig(final PlayAuthInfo playAuthInfo) {
        VcPlayerLog.e("trace0417_2", "DownloadThreadItem requestVideoConfig().... wantStop = " + wantStop);

        // A stop requested earlier ends this stage with code -1 and empty message and request id.
        if (wantStop) {
            if (downloadCallback != null) {
                downloadCallback.onError(-1, "", "");
            }
            VcPlayerLog.e("trace0417_2",
                "DownloadThreadItem requestVideoConfig().... return！！！ ");
            return;
        }

        videoConfigRequest =
            new ConfigRequest(mContextWeak.get(), playAuthInfo.getAuthInfo(), playAuthInfo.getAccessKeyId(),
                playAuthInfo.getAccessKeySecret(), playAuthInfo.getRegion(), playAuthInfo.getSecurityToken(), videoInfo.getVideoId(),
                new VideoConfigListener(this));
        videoConfigRequest.setAsync(false);
        videoConfigRequest.get();
    }

    public final void requestDownloadMediaInfo(final EncryptionMode encryptionType) {
        VcPlayerLog.e("trace0417_2",
            "DownloadThreadItem requestDownloadMediaInfo().... wantStop = " + wantStop);

        if (wantStop) {
            if (downloadCallback != null) {
                downloadCallback.onError(-1, "", "");
            }

            VcPlayerLog.e("trace0417_2",
                "DownloadThreadItem requestDownloadMediaInfo().... return！！！ ");
            return;
        }

        // The context in mContextWeak must still be reachable, since the flow's constructor calls
        // getApplicationContext on it.
        downloadItemUrlFlow = new PlayAuthUrlFlow(mContextWeak.get(), videoInfo, encryptionType);
        // Set before prepare, because prepare reports a parse failure to the listener at once and
        // later results also go there.
        downloadItemUrlFlow.setListener(new PlayAuthFlowListener(this));
        downloadItemUrlFlow.prepare();
    }

    @Override
    public void execute(TaskCallback callback) {
        // Stored before any early return so later stages and listeners can reach the callback.
        downloadCallback = callback;
        VcPlayerLog.d(TAG, "run() vid = " + mediaInfo.getVid() + " , wantStop  = " + wantStop);

        VcPlayerLog.e("trace0417_2",
            "DownloadThreadItem prepareDownloadInfoOnBackground()....111 wantStop = "
                + wantStop);
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");

            if (callback != null) {
                callback.onError(-1, "", "");
            }

            VcPlayerLog.e("trace0417_2",
                "DownloadThreadItem prepareDownloadInfoOnBackground()....111 return  ");
            return;
        }

        /** b.2.获得PlayInfo */
        PlayRequest playRequest =
            DownloadManager.getInstance(mContextWeak.get()).getVidStsFactory().createPlayRequest(mediaInfo.getVid(), mediaInfo.getQuality(),
                mediaInfo.getFormat(), mediaInfo.getTitle(), mediaInfo.getEncrypted() == 1);

        // A null play request is reported with the request-error code and description and an empty
        // request id.
        if (playRequest == null) {
            /** 回调错误 */
            notifyError(AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getDescription(mContextWeak.get()), "");
            return;
        }

        VcPlayerLog.e("trace0417_2",
            "DownloadThreadItem prepareDownloadInfoOnBackground().... wantStop = "
                + wantStop);

        // Checked again so a stop requested while the play request was built still ends the task
        // before the auth request starts.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");

            if (callback != null) {
                callback.onError(-1, "", "");
            }

            VcPlayerLog.e("trace0417_2",
                "DownloadThreadItem prepareDownloadInfoOnBackground().... return  ");
            return;
        }

        /** b.4 请求PlayAuth */
        request = new PlayAuthRequest(mContextWeak.get(), playRequest.getVid(), playRequest.getPlayAuth(),
                playRequest.getEncryptKey(), playRequest.getSecurityToken(), new RequestListener(this, playRequest));
        request.setAsync(false);
        request.get();
    }

    @Override
    public void stopInternal() {
        if (request != null) {
            VcPlayerLog.e("trace0417_2", "DownloadThreadItem wantStop().... request.stop()");
            request.stop();
        }

        if (videoConfigRequest != null) {
            VcPlayerLog.e("trace0417_2",
                "DownloadThreadItem wantStop().... videoConfigRequest.stop()");
            videoConfigRequest.stop();
        }

        if (downloadItemUrlFlow != null) {
            VcPlayerLog.e("trace0417_2",
                    "DownloadThreadItem wantStop().... getDownloadItemUrlFlow.stop()");
            downloadItemUrlFlow.stop();
        }
    }
}
