/*
 * Permission result handler for VideoDownloadDialog. A grant with a non-empty video id stores the
 * id on the dialog and starts the download; an empty id does nothing. A denial shows an error
 * toast.
 */
package app.download2;

import android.text.TextUtils;

import app.permission.PermissionItem;
import app.permission.PermissionListener;
import app.toast.ToastUtils;

public class VideoPermissionCallback implements PermissionListener {

    public final VideoDownloadDialog dialog;
    public final String videoId;

    public VideoPermissionCallback(VideoDownloadDialog dialog, String videoId) {
        this.dialog = dialog;
        this.videoId = videoId;
    }

    @Override
    public void onGranted() {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        dialog.videoId = videoId;
        dialog.startDownload();
    }

    @Override
    public void onDenied(PermissionItem[] items) {
        ToastUtils.showError(dialog.context, "请先开启文件读写权限").show();
    }
}
