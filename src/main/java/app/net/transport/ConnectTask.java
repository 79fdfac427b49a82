/*
 * Runs one pinned-certificate connection attempt and turns its outcome into exactly one callback
 * on the listener.
 */
package app.net.transport;

import javax.net.ssl.HttpsURLConnection;

public final class ConnectTask implements Runnable {
    public final String url;
    public final String certificate;
    public final StatsSdk.ConnectCallback listener;

    public ConnectTask(String url, String certificate, StatsSdk.ConnectCallback listener) {
        this.url = url;
        this.certificate = certificate;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpsURLConnection connection;

        try {
            connection = TlsConnectionHelper.connect(url, certificate, listener);
        } catch (Throwable e) {
            listener.onComplete(false, null);
            return;
        }
        // This call sits outside the try, so an exception thrown by the listener on success is not
        // turned into a second, failed callback.
        listener.onComplete(true, connection);
    }
}
