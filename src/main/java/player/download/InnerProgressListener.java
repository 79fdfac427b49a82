/*
 * Logs each progress event and passes it to the public progress listener, which it looks up at
 * call time; the call is skipped while none is set. The value it receives is already the
 * controller's running maximum.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

public class InnerProgressListener implements DownloadController.ProgressListener {
    public final DownloadController controller;

    public InnerProgressListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgress(String url, int progress) {
        VcPlayerLog.d(DownloadController.TAG,
                "innerDownloadProgressListener , url = " + url + " , progress = " + progress + "kb/s");
        if (DownloadController.getProgressListener(controller) != null) {
            DownloadController.getProgressListener(controller).onProgress(url, progress);
        }
    }

}
