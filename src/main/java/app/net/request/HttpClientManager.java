/*
 * Process-wide singleton that hands out HttpClient instances by delegating to a provider set at
 * runtime. setProvider must run before getClient, which otherwise throws NullPointerException.
 */
package app.net.request;

public class HttpClientManager implements HttpClientProvider {
    private static class ClientManagerHolder {

        public static HttpClientManager sInstance = new HttpClientManager();
    }

    public static HttpClientManager getInstance() {
        return HttpClientManager.ClientManagerHolder.sInstance;
    }

    public HttpClientProvider provider;

    private HttpClientManager() {
        // Empty Constructor
    }

    public void setProvider(HttpClientProvider provider) {
        this.provider = provider;
    }

    @Override
    public HttpClient getClient() {
        return provider.getClient();
    }

}
