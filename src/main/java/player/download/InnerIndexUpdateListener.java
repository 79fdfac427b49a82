/*
 * Logs each m3u8 index update from the controller and passes url and index to the public index
 * listener, which it looks up at call time; the call is skipped while none is set.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

public class InnerIndexUpdateListener implements DownloadController.M3u8IndexListener {

    public final DownloadController controller;

    public InnerIndexUpdateListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onIndexUpdate(String url, int index) {
        VcPlayerLog.d(DownloadController.TAG, "innerOnDownloadM3u8IndexUpdateListener , url = " + url + "  , index = " + index);
        if (DownloadController.getM3u8IndexListener(controller) != null) {
            DownloadController.getM3u8IndexListener(controller).onIndexUpdate(url, index);
        }
    }
}
