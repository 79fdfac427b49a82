/*
 * Hands a processed response back to RequestManager. run gathers the manager, its native handle,
 * the task index, upload type and session id from the ResponseRunnable. It then passes them with
 * the response bytes to dispatchResponse.
 */
package d.x.d.upload;

import com.uc.dorrerix.upload.RequestManager;

public class ResponseDispatchTask implements Runnable {

  public final ResponseRunnable runnable;
  public final byte[] responseData;

  public ResponseDispatchTask(ResponseRunnable runnable, byte[] responseData) {
    this.runnable = runnable;
    this.responseData = responseData;
  }

  @Override
  public void run() {
    RequestManager manager = runnable.uploadTask.manager;
    long nativeHandle = RequestManager.getNativeHandle(manager);
    int index = RequestManager.UploadTask.getIndex(runnable.uploadTask);
    int uploadType = runnable.uploadType;
    int sessionId = runnable.sessionId;
    byte[] data = responseData;
    // A null response is passed on as null with size 0.
    int dataSize = data != null ? data.length : 0;

    RequestManager.dispatchResponse(manager, nativeHandle, index,
        uploadType, sessionId, data, dataSize);
  }
}
