/*
 * Runs a download that starts from play-auth credentials. execute asks the source factory for a
 * StreamInfo built from the task's media info, parses play-auth data from it and issues a
 * ConfigRequest; AuthConfigListener then checks the download switch and calls startDownloader,
 * which runs a PlayAuthUrlFlow whose items reach the callback through PlayUrlListener. Each stage
 * checks wantStop before creating its worker, and stopInternal stops whichever workers exist.
 */
package player.download;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;

import app.download.DownloadInfo;
import app.download.DownloadManager;
import app.download.SourceFactory;
import app.vod.playauth.model.PlayAuthInfo;
import app.vod.source.request.ConfigRequest;
import app.player.model.StreamInfo;
import player.quality.QualityChooser;

public class AuthSource extends DownloadTask {
    public ConfigRequest configRequest = null;
    public PlayAuthUrlFlow downloader = null;
    public QualityChooser.EncryptionMode encryptionMode;
    /**
     * Set by execute and read later by startDownloader, so execute must run first.
     */
    public StreamInfo videoInfo;
    public TaskCallback callback;
    public String downloadMode;

    public AuthSource(DownloadInfo data, Context context) {
        super(data, context);
    }

    @Override
    public void stopInternal() {
        if (configRequest != null) {
            configRequest.stop();
        }
        if (downloader != null) {
            downloader.stop();
        }
    }

    @Override
    public void execute(TaskCallback callback) {
        this.callback = callback;

        SourceFactory sourceFactory = DownloadManager.getInstance(mContextWeak.get()).getSourceFactory();
        // Without a source factory there is nothing to build auth info from, so this is reported
        // as a play-auth parse failure.
        if (sourceFactory == null) {
            notifyError(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode()
                    ,AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(mContextWeak.get()), "");
            return;
        }

        // The last argument is true only when the media rate equals 1.
        videoInfo = sourceFactory.createSource(
                mediaInfo.getVid()
                , mediaInfo.getQuality()
                , mediaInfo.getFormat()
                , mediaInfo.getTitle()
                , mediaInfo.getRate() == 1);

        PlayAuthInfo info = PlayAuthInfo.fromPlayAuth(videoInfo);

        if (info == null) {
            notifyError(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode()
                    , AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(mContextWeak.get()), "");
            return;
        }
        requestVideoConfig(info);
    }


    public final void startDownloader(QualityChooser.EncryptionMode encryptionMode) {
        if (wantStop) {
            return;
        }
        downloader = new PlayAuthUrlFlow(mContextWeak.get(),videoInfo, encryptionMode);
        downloader.setListener(new PlayUrlListener(this));
        downloader.prepare();
    }

    public final void requestVideoConfig(PlayAuthInfo info) {
        if (wantStop) return;

        configRequest = new ConfigRequest(mContextWeak.get(),info.getAuthInfo()
                , info.getAccessKeyId()
                , info.getAccessKeySecret()
                , info.getRegion()
                , info.getSecurityToken()
                , videoInfo.getVideoId()
                , new AuthConfigListener(this));
        // Async mode is turned off before get(), and the listener passed in decides whether
        // startDownloader runs.
        configRequest.setAsync(false);
        configRequest.get();
    }
}
