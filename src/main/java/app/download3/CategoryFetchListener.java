/*
 * Receives the response of the category material-list request and either starts the background
 * download of the listed materials or ends the load early. It reads the downloader's cancel flag
 * and current callback through MaterialDownloader's static accessors, so a cancel made after
 * submission silences every result path. Each empty or missing result ends with onDone(true,
 * null), meaning success with no bundle, rather than a failure.
 */
package app.download3;

import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;

import java.util.List;

public class CategoryFetchListener implements Listener {


    private final MaterialDownloader downloader;
    private final String categoryId;
    private final MaterialDownloader.DownloadCallback callback;

    public CategoryFetchListener(MaterialDownloader downloader, String categoryId, MaterialDownloader.DownloadCallback callback) {
        this.downloader = downloader;
        this.categoryId = categoryId;
        this.callback = callback;
    }


    @Override
    public void onResult(Result result) {
        // Once cancelled, the response is dropped and no callback fires.
        if (MaterialDownloader.isCanceled(downloader)) {
            return;
        }

        if (null == result || null == result.getResult()) {
            if (null != MaterialDownloader.getCallback(downloader)) {
                MaterialDownloader.getCallback(downloader).onDone(true, null);
            }
            return;
        }

        // The list is handed unchanged to DownloadTask, which casts each element to Material, so
        // the request must produce a list of Material.
        List materials = (List) result.getResult();
        if (materials.size() <= 0) {
            if (MaterialDownloader.getCallback(downloader) != null) {
                MaterialDownloader.getCallback(downloader).onDone(true, null);
            }
            return;
        }

        if (materials.size() > 0) {
            // Starts the worker thread; the callback fires later from DownloadTask through
            // CallbackRunner.
            MaterialDownloader.startWork(downloader, categoryId, materials);
        } else {
            if (MaterialDownloader.getCallback(downloader) != null) {
                MaterialDownloader.getCallback(downloader).onDone(true, null);
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        callback.onDone(true, null);
    }


}
