/*
 * Process-wide registry of requests that are queued or running. submit rejects a request that is
 * already pending, records it and posts a ValidateTask on TaskDispatcher's THREAD_SERIAL queue;
 * RequestExecutor.finish removes it later. The methods here lock the singleton instance around
 * each list access.
 */
package app.net.request;

import android.util.Log;

import app.pool.task.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {

    public List<Request2> pending;

    private static class RequestManagerHolder {

        public static RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return RequestManagerHolder.INSTANCE;
    }

    private RequestManager() {
        pending = new ArrayList<>();
    }

    /**
     * Returns false for a duplicate, judged by equals through the list or by STARTED state, and
     * logs the submit either way.
     */
    public boolean submit(Request2 request) {
        boolean success = false;
        if (!isPending(request)) {
            success = true;
            this.add(request);
            TaskDispatcher.post(TaskDispatcher.THREAD_SERIAL, new ValidateTask(this, request));
        }
        Log.i("ALH_NET", "submit : " + request);
        return success;
    }

    public void remove(Request2 request) {
        Log.i("ALH_NET", "finish : " + request);
        synchronized (RequestManagerHolder.INSTANCE) {
            if (!pending.remove(request)) {
                Log.e("ALH_NET", "request is not in the requestManager");
            }
        }
    }

    /**
     * A STARTED request counts as pending even when it is absent from the list.
     */
    public final boolean isPending(Request2 request) {
        if (request.getState() == Request2.State.STARTED) {
            return true;
        }
        synchronized (RequestManagerHolder.INSTANCE) {
            if (pending.contains(request)) {
                return true;
            }
        }
        return false;
    }

    public final void add(Request2 request) {
        synchronized (RequestManagerHolder.INSTANCE) {
            if (!pending.contains(request)) {
                pending.add(request);
            }
        }
    }

}
