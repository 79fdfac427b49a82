/*
 * Handle that UploadManager.upload returns to callers, pairing the executor's Future for the
 * upload with its UploadContext so that both the result and the cancellation handler stay
 * reachable.
 */
package app.upload.oss;

import app.upload.UploadTask;
import app.upload.model.UploadResult;

import java.util.concurrent.Future;

public class FutureUploadTask implements UploadTask {

    public Future<UploadResult> future;
    public UploadContext context;

    public static UploadTask wrap(Future<UploadResult> future, UploadContext context) {
        FutureUploadTask uploadTask = new FutureUploadTask();
        uploadTask.future = future;
        uploadTask.context = context;
        return uploadTask;
    }
}
