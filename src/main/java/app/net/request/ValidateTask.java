/*
 * Runnable that RequestManager.submit posts on THREAD_SERIAL. It runs the request through
 * RequestExecutor and logs when shouldExecute declines or no URL can be built.
 */
package app.net.request;

import android.util.Log;

public class ValidateTask implements Runnable {

    private final Request2 request;

    public ValidateTask(RequestManager requestManager, Request2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (!RequestExecutor.execute(request)) {
            Log.e("ALH_NET", "request is not valid");
        }
    }
}
