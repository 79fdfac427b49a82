/*
 * Handles the reply to the configuration request that PlayAuthDownloader sends. It stores the
 * download switch on the downloader and rejects the download when that switch is off. Otherwise it
 * passes the mode to the native player and starts the media info request with the same async flag.
 */
package player.download;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;

import d.e.o.util.AsyncRequest;
import app.vod.source.model.VideoConfig;
import player.quality.QualityChooser;

public class DownloadModeCallback implements AsyncRequest.RequestCallback<VideoConfig> {
    public final PlayAuthDownloader owner;
    /**
     * Carries the choice between prepare() and prepareAsync() forward to the next request.
     */
    public final boolean startAsync;

    public DownloadModeCallback(PlayAuthDownloader owner, boolean startAsync) {
        this.owner = owner;
        this.startAsync = startAsync;
    }

    @Override
    public void onSuccess(VideoConfig config, String extra) {
        PlayAuthDownloader.setDownloadMode(owner, config.getDownloadSwitch());
        VcPlayerLog.d("downloadMode", " downloadMode = " + PlayAuthDownloader.getDownloadMode(owner));

        // An "off" switch ends the flow with a no-permission failure, and no media info request is
        // made.
        if (PlayAuthDownloader.getDownloadMode(owner).equals("off")) {
            if (owner.dataSource != null) {
                owner.dataSource.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(), AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getDescription(owner.mContextWeak.get()), extra);
            }
            return;
        }
        // Both enabled modes select normal encryption for track listing; any other value leaves
        // the field as it was.
        if (PlayAuthDownloader.getDownloadMode(owner).equals("on-encryption") || PlayAuthDownloader.getDownloadMode(owner).equals("on-normal")) {
            PlayAuthDownloader.setEncryptionMode(owner, QualityChooser.EncryptionMode.EncryptionNormal);
        }
        TBMPlayer.setDownloadMode(PlayAuthDownloader.getDownloadMode(owner));
        PlayAuthDownloader.startRequest(owner, startAsync);
    }

    @Override
    public void onError(int errorCode, String errorMsg, String requestId) {
        if (owner.dataSource != null) {
            owner.dataSource.onFail(errorCode, errorMsg, requestId);
        }
    }
}
