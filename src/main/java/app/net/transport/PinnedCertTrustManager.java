/*
 * Accepts a server certificate chain only if it links by signatures to one pinned certificate
 * given as PEM text. The walk starts at the first entry. Each certificate must be currently valid
 * and must either be the pinned certificate, be signed by it, or be signed by the next certificate
 * so the walk can go on. Failing any of these rejects the chain with a CertificateException.
 */
package app.net.transport;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public final class PinnedCertTrustManager implements X509TrustManager {
    public final String certPem;

    public PinnedCertTrustManager(String certPem) {
        this.certPem = certPem;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] serverChain, String authType) throws CertificateException {
        if (serverChain == null) {
            throw new CertificateException("null");
        }
        if (serverChain.length <= 0) {
            throw new CertificateException("empty");
        }
        X509Certificate certificate;
        try {
            // The pinned certificate is parsed again on every check; a parse error or a null
            // result rejects the chain.
            certificate = TlsConnectionHelper.parseCertificate(certPem);
        } catch (UnsupportedEncodingException e) {
            throw new CertificateException(e);
        }
        if (certificate == null) {
            throw new CertificateException("read cert fail");
        }
        List<X509Certificate> goodCerts = new ArrayList<>();

        boolean result = false;
        for (int i = 0; i < serverChain.length; i++) {
            X509Certificate cert = serverChain[i];
            // An expired or not-yet-valid certificate throws here and rejects the chain. Entries
            // after the first match are never reached, so only those up to the match must be
            // valid.
            cert.checkValidity();
            try {
                // The equality check lets the pinned certificate itself appear in the chain
                // without checking a signature on it.
                if (!cert.equals(certificate)) {
                    cert.verify(certificate.getPublicKey());
                }
                result = true;
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException |
                    NoSuchProviderException | SignatureException e) {
                // not signed by the pinned certificate (Android's provider reports a bad signature as a
                // CertificateException), so it must be signed by the next one in the chain
            }
            // Example: with a chain of leaf, intermediate and root, and the root pinned, the leaf
            // fails against the pin but is verified by the intermediate. The intermediate then
            // verifies against the pin, so the loop accepts at i = 1.
            if (result) {
                certificate.checkValidity();
                break;
            }
            // Reaching the last entry without a match ends the walk, and the chain is rejected
            // below.
            if (i + 1 == serverChain.length) {
                break;
            }
            try {
                cert.verify(serverChain[i + 1].getPublicKey());
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException |
                    NoSuchProviderException | SignatureException e) {
                // A broken link between neighbours stops the walk, because later certificates can
                // no longer vouch for this one.
                break;
            }
        }
        if (!result) {
            throw new CertificateException("certificate verify fail");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Reports no accepted issuers.
        return new X509Certificate[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

    }
}
