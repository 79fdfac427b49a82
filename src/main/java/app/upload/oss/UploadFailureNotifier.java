/*
 * Runnable that UploadTask posts to the main thread when an upload fails, passing the request and
 * exception to the completion callback if one is set.
 */
package app.upload.oss;

public class UploadFailureNotifier implements Runnable {

  public final UploadTask uploadTask;
  public final Exception exception;

  public UploadFailureNotifier(UploadTask uploadTask, Exception exception) {
    this.uploadTask = uploadTask;
    this.exception = exception;
  }

  @Override public void run() {
    if (uploadTask.completedCallback != null) {
      uploadTask.completedCallback.onFailure(uploadTask.request, exception);
    }
  }
}
