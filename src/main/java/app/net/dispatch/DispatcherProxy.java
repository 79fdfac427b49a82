/*
 * Singleton Dispatcher that forwards each dispatch call to whatever Dispatcher is stored in
 * mAdapter. When no adapter has been set, it instead completes the listener at once with an empty
 * string, so callers still get a callback.
 */
package app.net.dispatch;

import android.content.Context;

import app.location.picker.CompletionListener;

public class DispatcherProxy implements Dispatcher {
    /**
     * Public and unsynchronized; assign it before dispatching, since calls made while it is null
     * take the empty-result path.
     */
    public Dispatcher mAdapter;

    private static class DispatcherHolder {
        public static DispatcherProxy sInstance = new DispatcherProxy();
    }

    public static DispatcherProxy getInstance() {
        return DispatcherHolder.sInstance;
    }

    @Override
    public void dispatch(Context context, String taskName, int code,
                         CompletionListener completionListener) {
        if (mAdapter != null) {
            mAdapter.dispatch(context, taskName, code,
                    completionListener);
        } else {
            // A null listener is simply skipped, so the fallback path never calls into null.
            if (completionListener != null) {
                completionListener.onCompleted("");
            }
        }
    }
}
