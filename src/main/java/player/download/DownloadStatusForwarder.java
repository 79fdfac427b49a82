/*
 * Bridges Downloader status callbacks onto the controller's main-looper handler. Each call is
 * packed into a Message with what, arg1, arg2 and the string payload, then queued, and 0 is
 * returned at once without waiting for the message to be handled.
 */
package player.download;

import android.os.Message;

import com.alivc.player.downloader.IDownloadHandler;

public class DownloadStatusForwarder implements IDownloadHandler {

    public final DownloadController controller;

    public DownloadStatusForwarder(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public int onStatus(int what, int arg1, int arg2, String obj) {
        Message message = DownloadController.getMainHandler(controller).obtainMessage(what, arg1, arg2, obj);
        DownloadController.getMainHandler(controller).sendMessage(message);
        return 0;
    }
}
