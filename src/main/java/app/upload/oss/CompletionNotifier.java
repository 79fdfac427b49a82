/*
 * Runnable that passes a finished upload's result, together with the original request, to the
 * task's completed callback through onSuccess; when no callback is set, running it does nothing.
 */
package app.upload.oss;

import app.upload.model.UploadResult;

public class CompletionNotifier implements Runnable {

    private final UploadTask uploadTask;
    private final UploadResult result;

    public CompletionNotifier(UploadTask uploadTask, UploadResult result) {
        this.uploadTask = uploadTask;
        this.result = result;
    }

    @Override
    public void run() {
        if (UploadTask.getCompletedCallback(uploadTask) != null) {
            UploadTask.getCompletedCallback(uploadTask).onSuccess(UploadTask.getRequest(uploadTask), result);
        }
    }
}
