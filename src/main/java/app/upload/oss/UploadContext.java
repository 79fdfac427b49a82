/*
 * Per-upload state handed from UploadManager to the callable run on the executor and on to the OSS
 * client. It holds the application Context, the request, its completion and progress callbacks,
 * and a CancellationHandler created fresh for each context, so uploads never share one.
 */
package app.upload.oss;

import android.content.Context;

import app.upload.callback.ProgressCallback;
import app.upload.callback.UploadCallback;
import app.upload.model.UploadRequest;

public class UploadContext {

    /**
     * The application context from UploadManager; OssMultipartClient uses it to build its
     * OSSClient.
     */
    public Context applicationContext;
    public CancellationHandler cancellationHandler;
    /**
     * Either callback may be null; CompletionNotifier and ProgressReporter check for null before
     * calling.
     */
    public UploadCallback completedCallback;
    public ProgressCallback progressCallback;
    public UploadRequest request;

    public UploadContext(Context applicationContext, UploadRequest request) {
        // Created in the constructor so a newly built context always has a handler for
        // OssMultipartClient to record tasks in.
        this.cancellationHandler = new CancellationHandler();
        this.applicationContext = applicationContext;
        this.request = request;
    }

    public void setCompletedCallback(UploadCallback uploadCallback) {
        this.completedCallback = uploadCallback;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public CancellationHandler getCancellationHandler() {
        return cancellationHandler;
    }

    public UploadCallback getCompletedCallback() {
        return completedCallback;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public UploadRequest getRequest() {
        return request;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}
