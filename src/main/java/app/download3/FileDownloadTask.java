/*
 * Background job that downloads and extracts one archive, then hands the result code and archive
 * size back through ZipDownloader.
 */
package app.download3;

public final class FileDownloadTask implements Runnable {


    private final String url;
    private final String filePath;
    private final ZipDownloader.UnzipCallback callback;

    public FileDownloadTask(String url, String filePath, ZipDownloader.UnzipCallback callback) {
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A one-element array acts as an out-parameter, since downloadArchive's return value is
        // already the result code.
        long[] fileSize = {0};

        int result = ZipDownloader.downloadArchive(url, filePath, fileSize);

        ZipDownloader.dispatchResult(callback, result, filePath, fileSize[0]);
    }


}
