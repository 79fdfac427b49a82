/*
 * Runnable posted by BaseRequest.onSuccess that hands the Result to the request's listener, which
 * onSuccess checked for null before posting.
 */
package app.net.request;

public class SuccessNotifier implements Runnable {
    public final BaseRequest request;
    public final Result result;

    public SuccessNotifier(BaseRequest request, Result result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        BaseRequest.getListener(request).onResult(result);
    }
}
