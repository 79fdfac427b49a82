/*
 * Pluggable HTTP transport that turns an HttpRequest into an HttpResponse, with settable
 * connection and socket timeouts.
 */
package app.net.request;

public interface HttpClient {
    HttpResponse execute(HttpRequest request);

    void setConnectionTimeout(int timeout);

    void setSocketTimeout(int timeout);
}
