/*
 * Logs each error from the controller and passes url, code and message unchanged to the public
 * error listener, which it looks up at call time; the call is skipped while none is set.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

public class InnerErrorListener implements DownloadController.ErrorListener {
    public final DownloadController controller;

    public InnerErrorListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public void onError(String url, int code, String msg) {
        VcPlayerLog.d(DownloadController.TAG,
                "innerDownloadErrorListener , url = " + url + ", code = " + code + ", msg = " + msg);
        if (DownloadController.getErrorListener(controller) != null) {
            DownloadController.getErrorListener(controller).onError(url, code, msg);
        }
    }
}
