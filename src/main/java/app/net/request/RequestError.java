/*
 * Error value passed to listeners. The two factories differ only in retryable, which ofFatal sets
 * to true and of sets to false.
 */
package app.net.request;

public class RequestError {
    public static RequestError ofFatal(int errorCode, String message) {
        RequestError error = new RequestError();
        error.errorCode = errorCode;
        error.message = message;
        error.retryable = true;
        return error;
    }

    public static RequestError of(int errorCode, String message) {
        RequestError error = new RequestError();
        error.errorCode = errorCode;
        error.message = message;
        error.retryable = false;
        return error;
    }

    public int errorCode;
    public String message;
    public boolean retryable;
    /**
     * extra and request start null; BaseRequest.notifyError fills extra and ErrorNotifier.run
     * fills request.
     */
    public Object extra;
    public BaseRequest request;

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }

    /**
     * For example, code 404 with message 404 prints as code : 404 msg : 404.
     */
    @Override
    public String toString() {
        return "code : " + errorCode + " msg : " + message;
    }
}
