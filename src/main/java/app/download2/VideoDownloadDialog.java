/*
 * Same flow as the HD dialog, but saves the video to the public video directory. download requests
 * write-storage permission, and VideoPermissionCallback sets videoId and calls startDownload.
 * startDownload configures the manager if needed and prepares the media. VideoDownloadListener
 * then updates progress and, on completion, has the media scanner index the file. releaseDownload
 * clears listeners and drops the manager, so the next startDownload configures it again.
 */
package app.download2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.cyrano.openbox.R;
import com.cyrano.openbox.widget.CircleBarView;

import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.player.model.PlayRequest;
import app.permission.PermissionProxy;
import app.share.StoragePaths;
import app.sts.StsTokenInfo;
import app.sts.StsTokenManager;
import app.toast.dialog.CustomDialog;

public class VideoDownloadDialog extends CustomDialog {

    public Context context;

    public CircleBarView progressBar;
    public TextView progressText;

    public DownloadManager downloadManager;

    public String videoId;

    public VideoDownloadDialog(@NonNull Context context) {
        super(context, R.layout.dialog_download_layout, R.style.CenterDialogStyle);
        this.context = context;
        // Touching outside does not close the dialog during a download.
        setCanceledOnTouchOutside(false);
        progressBar = (CircleBarView) findViewById(R.id.tv_progress_bar);
        progressText = (TextView) findViewById(R.id.tv_progress);
    }

    public final void startDownload() {
        if (downloadManager == null) {
            initDownloadManager();
        }
        downloadManager.prepareDownloadMedia(buildDownloadRequest());
    }

    /**
     * Also serves as the manager's request factory, so every call reads the current token. With no
     * token, only the video id and the "HD" quality are set.
     */
    public final PlayRequest buildDownloadRequest() {
        PlayRequest request = new PlayRequest();
        request.setVideoId(videoId);
        request.setQuality("HD");
        StsTokenInfo stsTokenInfo = StsTokenManager.getInstance().getToken();
        if (stsTokenInfo != null) {
            request.setPlayAuth(stsTokenInfo.getAccessKeyId());
            request.setEncryptKey(stsTokenInfo.getAccessKeySecret());
            request.setSecurityToken(stsTokenInfo.getSecurityToken());
        }
        return request;
    }

    public final void initDownloadManager() {
        downloadManager = DownloadManager.getInstance(context);
        downloadManager.setVidStsFactory((vidSts, uid, instanceId, definition, businessScene) -> buildDownloadRequest());
        downloadManager.setInfoListener(new VideoDownloadListener(this));

        DownloadConfig config = new DownloadConfig();
        // Files go under StoragePaths.videoDir, which is created when StoragePaths is first
        // loaded.
        config.setSaveDir(StoragePaths.videoDir);
        downloadManager.setDownloadConfig(config);
    }

    public final void releaseDownload() {
        if (downloadManager != null) {
            downloadManager.clearListeners();
            downloadManager = null;
        }
    }

    public void download(String videoId) {
        // The context is cast to Activity, so the dialog must be built with one.
        PermissionProxy.create((Activity) this.context)
                .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new VideoPermissionCallback(this, videoId));
    }
}
