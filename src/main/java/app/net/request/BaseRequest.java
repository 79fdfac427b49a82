/*
 * Base for typed requests: subclasses supply the URL, a status parser and a result parser, and
 * this class turns raw response bytes into a Listener callback. onResponse decodes the body, asks
 * parseStatus for an ApiResult, and then either parses a result or builds a RequestError. Both
 * outcomes are wrapped in a Runnable and posted through TaskDispatcher on THREAD_UI, so listener
 * methods run there rather than on the thread that received the response. A null listener turns
 * both paths into no-ops.
 */
package app.net.request;

import android.util.Log;

import app.pool.task.TaskDispatcher;

public abstract class BaseRequest<T> implements Request2 {

    public Listener<T> mListener;
    public State mState;

    public BaseRequest(final Listener<T> listener) {
        mState = State.INIT;
        this.mListener = listener;
    }

    public abstract T parseResult(String body);

    protected abstract ApiResult parseStatus(String body);

    public abstract String buildUrl();

    public Object getExtra() {
        return null;
    }


    /**
     * 构造POST请求的BODY
     *
     * @return null if no BODY
     */
    @Override
    public byte[] getBody() {
        return null;
    }

    public static <T> Listener<T> getListener(BaseRequest<T> request) {
        return request.mListener;
    }

    @Override
    public String getServerUrl() {
        return buildUrl();
    }

    @Override
    public void setState(State state) {
        mState = state;
    }

    /**
     * Status 0 means success. Any other status, including -1001 when parseStatus returns null and
     * -1003 when decoding runs out of memory, reaches the listener as a non-retryable
     * RequestError. For example, status 5 with message m becomes RequestError code 5, msg m.
     */
    @Override
    public void onResponse(byte[] data, int length) {
        String body;
        try {
            body = decode(data, length);
            Log.i("ALH_NET", "Response Body: " + body);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            notifyError(RequestError.of(-1003, "outOfMemory"));
            return;
        }
        ApiResult status = parseStatus(body);
        if (status == null) {
            status = new ApiResult(-1001, body);
        }
        if (status.getStatus() == 0) {
            onSuccess(body);
        } else {
            notifyError(RequestError.of(status.getStatus(), status.getMessage()));
        }
    }

    @Override
    public State getState() {
        return mState;
    }


    /**
     * Uses the platform default charset. Null or empty data gives an empty string, and length must
     * not exceed data.length or the String constructor throws.
     */
    public String decode(byte[] data, int length) {
        if (data == null || data.length <= 0) {
            return "";
        }
        return new String(data, 0, length);
    }

    /**
     * parseResult runs here on the calling thread; only delivery of the Result is moved to
     * THREAD_UI.
     */
    public final void onSuccess(String body) {
        if (mListener != null) {
            Result<T> result = new Result<>();
            result.setRequest(this);
            result.setResult(parseResult(body));
            Runnable worker = new SuccessNotifier(this, result);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, worker);
        }
    }

    @Override
    public void onError(RequestError error) {
        notifyError(error);
    }

    /**
     * Attaches getExtra before posting, so a subclass that overrides getExtra gets its value into
     * the errors reported through here.
     */
    public void notifyError(RequestError error) {
        if (mListener != null) {
            error.setExtra(getExtra());
            Runnable worker = new ErrorNotifier(this, error);
            TaskDispatcher.post(TaskDispatcher.THREAD_UI, worker);
        }
    }

}
