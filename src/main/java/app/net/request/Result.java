/*
 * Holds the value parseResult produced together with the BaseRequest that produced it;
 * BaseRequest.onSuccess fills both before posting.
 */
package app.net.request;

public class Result<T> {
    public T result;
    public BaseRequest<T> mRequest;

    public void setResult(T result) {
        this.result = result;
    }

    public void setRequest(BaseRequest<T> request) {
        this.mRequest = request;
    }

    public BaseRequest<T> getRequest() {
        return mRequest;
    }

    public T getResult() {
        return result;
    }
}
