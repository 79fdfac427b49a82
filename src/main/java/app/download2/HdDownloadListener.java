/*
 * Receives download events for an HdDownloadDialog and drives it. onPrepared picks a source, then
 * shows the dialog and starts the download unless the file is already on disk. onProgress updates
 * the ring and the percent text. onCompletion and onError close the dialog and release the
 * manager. A finished or already existing file goes to the publish launcher with the dialog's
 * video id, title and cover.
 */
package app.download2;

import android.app.Activity;

import com.cyrano.openbox.R;

import app.download.DownloadInfo;
import app.download.DownloadListener;
import app.net.okhttp.PublishLauncher;
import app.toast.ToastUtils;
import app.util3.LogUtils2;

import java.io.File;
import java.util.List;

public class HdDownloadListener implements DownloadListener {

    public final HdDownloadDialog dialog;

    public HdDownloadListener(HdDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart(DownloadInfo vid) {
        LogUtils2.debug("onStart:" + vid.getVid());
    }

    @Override
    public void onWait(DownloadInfo vid) {
        LogUtils2.debug("onWait:" + vid.getVid());
    }

    @Override
    public void onStop(DownloadInfo vid) {
        LogUtils2.debug("onStop:" + vid.getVid());
    }

    @Override
    public void onCompletion(DownloadInfo vid) {
        LogUtils2.debug("onCompletion:" + vid.getVid());

        dialog.dismiss();
        dialog.releaseDownload();

        // The duration is scaled by 1000 before publishing; for example, 15 becomes 15000.
        PublishLauncher.getInstance().publishCoshootVideo((Activity) dialog.context, vid.getSavePath(), dialog.videoId,
                vid.getDuration() * 1000L, dialog.title, dialog.coverUrl);
    }

    @Override
    public void onPrepared(List<DownloadInfo> vidSources) {
        LogUtils2.debug("onPrepared:" + DownloadInfo.listToString(vidSources));
        // A null or empty list leaves the dialog unshown and the manager still attached.
        if (null == vidSources || vidSources.isEmpty()) {
            return;
        }
        // Takes the first source whose quality is "SD", otherwise the first in the list. For [HD,
        // SD, LD] the SD entry is chosen; for [HD, LD] the HD one is chosen.
        DownloadInfo dlSource = vidSources.get(0);
        for (DownloadInfo vid : vidSources) {
            if ("SD".equals(vid.getQuality())) {
                dlSource = vid;
                break;
            }
        }
        LogUtils2.debug("download:" + dlSource.getQuality());

        File file = new File(dlSource.getSavePath());
        // A missing file starts a download. An existing file skips downloading and is published
        // without the dialog ever being shown.
        if (!file.exists()) {
            dialog.show();
            dialog.progressBar.setProgressNum(0);
            dialog.progressText.setText("0%");
            // Any existing task for this source is removed before it is added and started.
            dialog.downloadManager.removeDownload(dlSource);
            dialog.downloadManager.addDownload(dlSource);
            dialog.downloadManager.startDownload(dlSource);
        } else {
            dialog.releaseDownload();

            PublishLauncher.getInstance().publishCoshootVideo((Activity) dialog.context, dlSource.getSavePath(), dialog.videoId,
                    dlSource.getDuration() * 1000L, dialog.title, dialog.coverUrl);
        }
    }

    @Override
    public void onProgress(DownloadInfo vid, int percent) {
        LogUtils2.debug("onProgress:" + vid.getVid() + ", " + percent);
        dialog.progressBar.setProgressNum(percent);
        dialog.progressText.setText(percent + "%");
    }

    @Override
    public void onM3u8IndexUpdate(DownloadInfo vid, int index) {
        LogUtils2.debug("onM3u8IndexUpdate:" + vid.getVid() + ", " + index);
    }

    /**
     * Errors are logged and reported, then the dialog closes and the download is released.
     */
    @Override
    public void onError(DownloadInfo vid, int errorCode, String errorMsg, String requestId) {
        LogUtils2.debug("onError:" + errorCode + ", " + errorMsg + ", " + requestId);
        ToastUtils.showErrorRes(dialog.context, R.string.aliyun_download_failed).show();
        dialog.dismiss();
        dialog.releaseDownload();
    }
}
