/*
 * Receives download events for a VideoDownloadDialog. onPrepared chooses a source and starts it
 * unless the file is already saved. onProgress updates the ring and text. onCompletion tells the
 * user, has the media scanner index the file, then closes the dialog and releases the manager.
 * onError does the same close and release after a failure toast.
 */
package app.download2;

import android.content.Intent;
import android.net.Uri;

import com.alivc.player.AliyunErrorCode;

import app.download.DownloadInfo;
import app.download.DownloadListener;
import app.toast.ToastUtils;
import app.util3.LogUtils2;

import java.io.File;
import java.util.List;

public class VideoDownloadListener implements DownloadListener {

    public final VideoDownloadDialog dialog;

    public VideoDownloadListener(VideoDownloadDialog dialog) {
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

        ToastUtils.showSuccess(dialog.context, "视频保存成功").show();

        // Asks the media scanner to add the saved file to the media store.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(vid.getSavePath());
        Uri contentUri = Uri.fromFile(f);
        i.setData(contentUri);
        dialog.context.sendBroadcast(i);

        dialog.dismiss();
        dialog.releaseDownload();
    }

    @Override
    public void onPrepared(List<DownloadInfo> vidSources) {
        LogUtils2.debug("onPrepared:" + DownloadInfo.listToString(vidSources));
        if (null == vidSources || vidSources.isEmpty()) {
            return;
        }
        // Prefers HD, then SD, then the first entry. An HD source ends the loop, and an SD one
        // replaces the pick only if the pick isn't HD. For example, [LD, SD, HD] gives HD, [LD,
        // SD] gives SD, and [LD] keeps LD.
        DownloadInfo dlSource = vidSources.get(0);
        for (DownloadInfo vid : vidSources) {
            if ("SD".equals(vid.getQuality())) {
                if (!"HD".equals(dlSource.getQuality())) {
                    dlSource = vid;
                }
            } else if ("HD".equals(vid.getQuality())) {
                dlSource = vid;
                break;
            }
        }
        LogUtils2.debug("download:" + dlSource.getQuality());

        File file = new File(dlSource.getSavePath());
        // An existing file counts as already saved: the user gets the success toast and the
        // manager is released.
        if (!file.exists()) {
            dialog.show();
            dialog.progressBar.setProgressNum(0);
            dialog.progressText.setText("0%");
            // No removal comes before the add here, unlike the HD flow.
            dialog.downloadManager.addDownload(dlSource);
            dialog.downloadManager.startDownload(dlSource);
        } else {
            ToastUtils.showSuccess(dialog.context, "视频保存成功").show();
            // The dialog was never shown on this path, so only the manager is released.
            dialog.releaseDownload();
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
     * Errors are logged and reported, then the dialog closes and the download is released. A
     * repeated add (the same video saved again) is only logged: startDownload follows it and
     * restarts the task already added.
     */
    @Override
    public void onError(DownloadInfo vid, int errorCode, String errorMsg, String requestId) {
        LogUtils2.debug("onError:" + errorCode + ", " + errorMsg + ", " + requestId);
        if (errorCode == AliyunErrorCode.ALIVC_ERR_DOWNLOAD_ALREADY_ADDED.getCode()) {
            return;
        }
        ToastUtils.showError(dialog.context, "视频保存失败").show();
        dialog.dismiss();
        dialog.releaseDownload();
    }
}
