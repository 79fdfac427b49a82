/*
 * Source of HttpClient instances, installed through HttpClientManager.setProvider.
 */
package app.net.request;

public interface HttpClientProvider {
    HttpClient getClient();
}
