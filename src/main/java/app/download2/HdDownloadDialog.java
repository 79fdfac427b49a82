/*
 * Modal progress dialog that downloads a video into the cache directory and then publishes it.
 * downloadWithPermission requests write-storage permission; its callback fills videoId, title and
 * coverUrl, then calls startDownload. startDownload configures the manager if needed and asks it
 * to prepare the media. HdDownloadListener then shows progress and, on completion or when the file
 * already exists, hands the saved file to the publish flow. releaseDownload detaches listeners and
 * drops the manager, so the next startDownload configures it again.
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

public class HdDownloadDialog extends CustomDialog {

    public Context context;

    public CircleBarView progressBar;
    public TextView progressText;

    public DownloadManager downloadManager;

    public String videoId;

    public String title;

    public String coverUrl;

    public HdDownloadDialog(@NonNull Context context) {
        super(context, R.layout.dialog_download_layout, R.style.CenterDialogStyle);
        this.context = context;
        // Touching outside does not close the dialog while a download runs.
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
     * Used both for the first prepare and by the manager's request factory, so each call reads the
     * current token. With no token, the request carries only the video id and the "HD" quality.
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
        downloadManager.setInfoListener(new HdDownloadListener(this));

        DownloadConfig config = new DownloadConfig();
        // Downloads go to StoragePaths.cacheDir, which is created when StoragePaths is first
        // loaded.
        config.setSaveDir(StoragePaths.cacheDir);
        downloadManager.setDownloadConfig(config);
    }

    public final void releaseDownload() {
        if (downloadManager != null) {
            downloadManager.clearListeners();
            downloadManager = null;
        }
    }

    public void downloadWithPermission(String videoId, String title, String coverUrl) {
        // The context is cast to Activity here, so the dialog must be built with one.
        PermissionProxy.create((Activity) this.context)
                .requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new HdPermissionCallback(this, videoId, title, coverUrl));
    }
}
