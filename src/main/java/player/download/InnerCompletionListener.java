/*
 * Logs each completion event from the controller and passes the url on to the public completion
 * listener, which it looks up at call time; the call is skipped while none is set.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

public class InnerCompletionListener implements DownloadController.CompletionListener {
    public final DownloadController controller;

    public InnerCompletionListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(String url) {
        VcPlayerLog.d(DownloadController.TAG, "innerDownloadCompletionListener , url = " + url);
        if (DownloadController.getCompletionListener(controller) != null) {
            DownloadController.getCompletionListener(controller).onCompletion(url);
        }
    }
}
