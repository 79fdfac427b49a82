/*
 * Delivers a download-and-unzip outcome to an UnzipCallback; ZipDownloader posts it to the UI
 * thread.
 */
package app.download3;

public final class FileCallbackTask implements Runnable {


    private final ZipDownloader.UnzipCallback callback;
    private final int result;
    private final String filePath;
    private final long fileSize;

    public FileCallbackTask(ZipDownloader.UnzipCallback callback, int result, String filePath, long fileSize) {
        this.callback = callback;
        this.result = result;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        if (callback != null) {
            // A negative size is reported as 0, and a null callback drops the result.
            callback.onResult(result, filePath, Math.max(0, fileSize));
        }
    }


}
