/*
 * Permission result handler for HdDownloadDialog. On grant it copies the requested video id, title
 * and cover URL into the dialog and starts the download; on denial it shows an error toast asking
 * for file access.
 */
package app.download2;

import android.text.TextUtils;

import app.permission.PermissionItem;
import app.permission.PermissionListener;
import app.toast.ToastUtils;

public class HdPermissionCallback implements PermissionListener {

    public final HdDownloadDialog dialog;
    public final String videoId;
    public final String title;
    public final String coverUrl;

    public HdPermissionCallback(HdDownloadDialog dialog, String videoId, String title, String coverUrl) {
        this.dialog = dialog;
        this.videoId = videoId;
        this.title = title;
        this.coverUrl = coverUrl;
    }

    @Override
    public void onGranted() {
        // An empty video id stops here, with nothing shown or started.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        dialog.videoId = videoId;
        dialog.title = title;
        dialog.coverUrl = coverUrl;
        dialog.startDownload();
    }

    @Override
    public void onDenied(PermissionItem[] items) {
        ToastUtils.showError(dialog.context, "请先开启文件读写权限").show();
    }
}
