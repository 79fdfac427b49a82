/*
 * Runs an upload task's payload through MatcherHelper.handleResponse, keyed by the instance name
 * of the manager's environment. The result is wrapped in a ResponseDispatchTask and posted to
 * RequestManager's handler, so dispatch runs on that handler rather than on the thread executing
 * this task.
 */
package d.x.d.upload;

import com.uc.dorrerix.match.MatcherHelper;
import com.uc.dorrerix.upload.RequestManager;

public class ResponseRunnable implements Runnable {

  public final RequestManager.UploadTask uploadTask;
  public final byte[] payload;
  public final int uploadType;
  public final int sessionId;

  public ResponseRunnable(RequestManager.UploadTask uploadTask, byte[] payload, int uploadType, int sessionId) {
    this.uploadTask = uploadTask;
    this.payload = payload;
    this.uploadType = uploadType;
    this.sessionId = sessionId;
  }

  @Override
  public void run() {
    byte[] responseData =
        MatcherHelper.handleResponse(RequestManager.getEnv(uploadTask.manager).getInstanceName(), payload);
    RequestManager.getHandler().post(new ResponseDispatchTask(this, responseData));
  }
}
