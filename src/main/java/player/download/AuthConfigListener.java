/*
 * Receives the GetVideoConfig result for an AuthSource and turns the DownloadSwitch into either a
 * permission error or the start of the download. It writes the switch into
 * authSource.downloadMode, which PlayUrlListener later passes on with each ready item.
 */
package player.download;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.VcPlayerLog;

import app.vod.source.model.VideoConfig;
import player.quality.QualityChooser;
import d.e.o.util.AsyncRequest;

public class AuthConfigListener implements AsyncRequest.RequestCallback<VideoConfig> {
    private final AuthSource authSource;

    public AuthConfigListener(AuthSource authSource){
        this.authSource = authSource;
    }
    @Override
    public void onSuccess(VideoConfig videoConfig, String requestId) {
        authSource.downloadMode = videoConfig.getDownloadSwitch();
        VcPlayerLog.d("downloadMode"," downloadMode = "+authSource.downloadMode);
        // Only the exact value "off" blocks; the request id is passed on with the no-permission
        // error.
        if (authSource.downloadMode.equals("off")) {
            authSource.notifyError(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(),AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getDescription(authSource.mContextWeak.get()), requestId);
        } else {
            // Both "on-encryption" and "on-normal" set EncryptionNormal; any other value leaves
            // encryptionMode as it was before startDownloader.
            if(authSource.downloadMode.equals("on-encryption") || authSource.downloadMode.equals("on-normal")) {
                authSource.encryptionMode = QualityChooser.EncryptionMode.EncryptionNormal;
            }
            authSource.startDownloader(authSource.encryptionMode);
        }
    }

    @Override
    public void onError(int code, String message, String requestId) {
        authSource.notifyError(code,message,requestId);
    }
}
