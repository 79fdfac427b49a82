/*
 * Runs on the UI thread for ExportProgressListener.onExportError: it closes the activity's
 * waitDialog if one exists, then shows an error toast chosen by the export error code.
 */
package editor.media.listeners;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.R;

import app.toast.ToastUtils;

public class ErrorToastRunnable implements Runnable {
    public final ExportProgressListener listener;
    public final int errorCode;

    public ErrorToastRunnable(ExportProgressListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (listener.activity.waitDialog != null) {
            listener.activity.waitDialog.dismiss();
        }

        // -100003 shows aliyun_not_supported_audio and -100002 shows aliyun_video_crop_error. Any
        // other code, zero included, falls through to aliyun_video_error.
        switch(this.errorCode) {
            case -100003:
                ToastUtils.showErrorRes(listener.activity, R.string.aliyun_not_supported_audio).show();
                break;
            case -100002:
                ToastUtils.showErrorRes(listener.activity, R.string.aliyun_video_crop_error).show();
                break;
            default:
                ToastUtils.showErrorRes(listener.activity, R.string.aliyun_video_error).show();
        }
    }
}
