package app.net.signature;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * using for generating hmac signature
 */
public class HmacSigner {
    /**
     * Signs data with HMAC-SHA1 under key and returns the Base64 digest; any failure surfaces as
     * SignatureException.
     */
    public static String calculateRFC2104HMAC(String data, String key) throws java.security.SignatureException {
        String result;
        try {
            // get an hmac_sha1 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            // get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(data.getBytes());
            result = encode(rawHmac);
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }

    public static String encode(byte[] array) {
        // NO_WRAP keeps the result on one line, so a 20-byte SHA-1 digest becomes 28 characters
        // ending in one '='.
        return Base64.encodeToString(array, Base64.NO_WRAP);
    }
}
