/*
 * Logs each stop event from the controller and passes the url to the public stop listener, which
 * it looks up at call time; the call is skipped while none is set.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

public class InnerStopListener implements DownloadController.StopListener {
    public final DownloadController controller;

    public InnerStopListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onStop(String url) {
        VcPlayerLog.d(DownloadController.TAG, "innerDownloadStopListener , url = " + url);
        if (DownloadController.getStopListener(controller) != null) {
            DownloadController.getStopListener(controller).onStop(url);
        }
    }
}
