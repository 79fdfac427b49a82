/*
 * Starts uploads on a five-thread pool. upload wraps the request and its callbacks in a new
 * UploadContext, submits an upload callable built on it, and returns at once a FutureUploadTask
 * holding the Future and the context.
 */
package app.upload.oss;

import android.content.Context;

import app.upload.UploadService2;
import app.upload.UploadTask;
import app.upload.model.UploadRequest;
import app.upload.model.UploadResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class UploadManager implements UploadService2 {

    public Context applicationContext;
    public ExecutorService executorService;

    public UploadManager(Context context) {
        // Keeps the application context rather than the caller's, so a passed-in Activity is not
        // retained.
        this.applicationContext = context.getApplicationContext();
        // ScheduledThreadPoolExecutor keeps a fixed five threads with an unbounded queue, so a
        // sixth concurrent upload waits until one of the first five finishes.
        this.executorService = new ScheduledThreadPoolExecutor(5, new MultiMediaThreadFactory(this));
    }

    @Override
    public UploadTask upload(UploadRequest request) {
        UploadContext uploadContext = new UploadContext(applicationContext, request);
        uploadContext.setCompletedCallback(request.getCompletedCallback());
        uploadContext.setProgressCallback(request.getProgressCallback());
        // Fully qualified because the imported app.upload.UploadTask interface has the same simple
        // name.
        Callable<UploadResult> load = new app.upload.oss.UploadTask(uploadContext);
        Future<UploadResult> future = executorService.submit(load);
        return FutureUploadTask.wrap(future, uploadContext);
    }
}
