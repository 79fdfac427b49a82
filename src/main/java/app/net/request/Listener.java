/*
 * Callback pair through which BaseRequest delivers a parsed Result or a RequestError.
 */
package app.net.request;

public interface Listener<T> {
    void onResult(Result<T> result);
    void onError(RequestError error);
}
