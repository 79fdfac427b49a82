/*
 * Opens HTTPS connections whose trust rests on a single pinned certificate. openTlsConnection
 * builds a TLS context around PinnedCertTrustManager and the platform hostname verifier.
 * connectChecked adds a request that must return status 200. postConnect wraps that in a
 * ConnectTask posted to the calling thread's Handler, which reports success or failure to the
 * listener.
 */
package app.net.transport;

import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class TlsConnectionHelper {
    public static HttpsURLConnection openTlsConnection(String url, String certificate) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        SSLContext context = SSLContext.getInstance("TLS");
        TrustManager[] trustManagers = createPinnedTrustManagers(certificate);
        // Passing null for key managers and the random source selects the platform defaults.
        context.init(null, trustManagers, null);
        // The cast needs an https URL; any other scheme gives a connection that is not an
        // HttpsURLConnection, and the cast throws.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        // The socket factory and verifier are set on this connection only, leaving the
        // process-wide defaults untouched.
        connection.setSSLSocketFactory(context.getSocketFactory());
        connection.setHostnameVerifier(new DefaultHostnameVerifier());
        return connection;
    }

    public static X509Certificate parseCertificate(String pem) throws UnsupportedEncodingException, CertificateException {
        return decodeCertificate(pem);
    }

    public static X509Certificate decodeCertificate(String encodeBytes) throws UnsupportedEncodingException, CertificateException {
        // The text goes to the X.509 factory as UTF-8 bytes; the factory reads PEM or DER encoded
        // certificates.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(encodeBytes.getBytes("utf-8"));
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(inputStream);
    }

    public static TrustManager[] createPinnedTrustManagers(final String certificate) {
        return new TrustManager[]{new PinnedCertTrustManager(certificate)};
    }

    public static HttpsURLConnection connect(final String url, final String certificate, final StatsSdk.ConnectCallback listener) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        return connectChecked(url, certificate, listener);
    }

    public static void postConnect(final String url, final String certificate, final StatsSdk.ConnectCallback listener) {
        // new Handler() binds to the current thread's Looper, so the calling thread must have one,
        // and the task later runs on that same thread.
        Handler handler = new Handler();
        handler.post(new ConnectTask(url, certificate, listener));
    }

    public static void connectInBackground(final String url, final String certificate, final StatsSdk.ConnectCallback listener) {
        postConnect(url, certificate, listener);
    }

    public static HttpsURLConnection connectChecked(String url, String certificate, StatsSdk.ConnectCallback listener) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        HttpsURLConnection conn = openTlsConnection(url, certificate);

        // getResponseCode performs the connect and TLS handshake, so a rejected certificate
        // surfaces here as an IOException, as does any status other than 200.
        if (conn.getResponseCode() != 200) {
            throw new IOException("!200");
        }
        return conn;
    }
}
