/*
 * Logs each start event from the controller and passes the url to the public start listener, which
 * it looks up at call time; the call is skipped while none is set.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

public class InnerStartListener implements DownloadController.StartListener {
    public final DownloadController controller;

    public InnerStartListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart(String url) {
        VcPlayerLog.d(DownloadController.TAG, "innerDownloadStartListener , url = " + url);
        if (DownloadController.getStartListener(controller) != null) {
            DownloadController.getStartListener(controller).onStart(url);
        }
    }
}
