/*
 * Runnable that reports one progress event. It passes the request, the length finished in earlier
 * parts plus this part's progress, and the overall length to the progress callback. When the part
 * reaches its own total, it adds that total to the finished length.
 */
package app.upload.oss;

public class ProgressReporter implements Runnable {

    private final OssProgressListener listener;
    private final long bytesDone;
    private final long bytesTotal;

    public ProgressReporter(OssProgressListener listener, long bytesDone, long bytesTotal) {
        this.listener = listener;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
    }

    @Override
    public void run() {
        if (UploadTask.getProgressCallback(listener.uploadTask) != null) {
            UploadTask.getProgressCallback(listener.uploadTask).onProgress(UploadTask.getRequest(listener.uploadTask),
                    UploadTask.getUploadedLength(listener.uploadTask) + bytesDone, UploadTask.getTotalLength(listener.uploadTask));

            // 一段传输完成
            if (bytesDone == bytesTotal) {
                UploadTask.setUploadedLength(listener.uploadTask, UploadTask.getUploadedLength(listener.uploadTask) + bytesTotal);
            }
        }
    }
}
