package d.e.o.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Base of the player's server requests. get() runs fetch() on a worker thread (async, the default)
 * or on the calling thread; the result goes to the callback through notifySuccess/notifyError, on
 * the main thread when async. stop() marks the request stopped and calls stopInner(); a stopped
 * request reports nothing more.
 */
public abstract class AsyncRequest {

    public interface RequestCallback<T> {
        void onSuccess(T data, String requestId);

        void onError(int code, String msg, String requestId);
    }

    public WeakReference<Context> contextRef;
    public RequestCallback callback;
    public boolean async = true;
    /** Set by stop(); subclasses read it under one of these names. */
    public volatile boolean stopped = false;
    public volatile boolean wantStop = false;
    public volatile boolean mWantStop = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncRequest(Context context, RequestCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    public abstract void fetch();

    public abstract void stopInner();

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setAutoPlay(boolean async) {
        setAsync(async);
    }

    public void get() {
        if (async) {
            new Thread(this::fetch, getClass().getSimpleName()).start();
        } else {
            fetch();
        }
    }

    public void stop() {
        stopped = true;
        wantStop = true;
        mWantStop = true;
        stopInner();
    }

    public void notifySuccess(final Object data, final String requestId) {
        if (stopped || callback == null) {
            return;
        }
        if (async) {
            mainHandler.post(() -> {
                if (!stopped) {
                    callback.onSuccess(data, requestId);
                }
            });
        } else {
            callback.onSuccess(data, requestId);
        }
    }

    public void notifyError(final int code, final String msg, final String requestId) {
        if (stopped || callback == null) {
            return;
        }
        if (async) {
            mainHandler.post(() -> {
                if (!stopped) {
                    callback.onError(code, msg, requestId);
                }
            });
        } else {
            callback.onError(code, msg, requestId);
        }
    }
}
