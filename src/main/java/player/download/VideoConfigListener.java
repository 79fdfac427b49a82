/*
 * Handles the config result for a DownloadThreadItem. It stores the download switch as
 * downloadMode and ends with a no-permission error when the mode is "off". The "on-encryption" and
 * "on-normal" modes map to normal encryption, and the item then moves on to
 * requestDownloadMediaInfo. Request errors go to the item's notifyError.
 */
package player.download;

import app.vod.source.model.VideoConfig;
import player.quality.QualityChooser.EncryptionMode;
import d.e.o.util.AsyncRequest;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

public class VideoConfigListener implements AsyncRequest.RequestCallback<VideoConfig> {

    private final DownloadThreadItem downloadItem;

    public VideoConfigListener(DownloadThreadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    @Override
    public void onSuccess(VideoConfig config, String requestId) {
        // The switch value must be non-null, since equals is called on it next.
        downloadItem.downloadMode = config.getDownloadSwitch();
        VcPlayerLog.d("downloadMode", " downloadMode = " + downloadItem.downloadMode);

        if (downloadItem.downloadMode.equals("off")) {
            downloadItem.notifyError(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getDescription(downloadItem.mContextWeak.get()), requestId);
            return;
        }

        // 两种下载模式都按普通加密方式获取下载item
        if (downloadItem.downloadMode.equals("on-encryption")
                || downloadItem.downloadMode.equals("on-normal")) {
            // Any other mode leaves encryptionType as it was, and that value is still passed on
            // below.
            downloadItem.encryptionType = EncryptionMode.EncryptionNormal;
        }

        downloadItem.requestDownloadMediaInfo(downloadItem.encryptionType);
    }

    @Override
    public void onError(int code, String msg, String requestId) {
        downloadItem.notifyError(code, msg, requestId);
    }
}
