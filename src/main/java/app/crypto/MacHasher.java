/*
 * Computes keyed MAC digests of strings. Every constructor ends in the one that stores a ready
 * Mac, which createMac builds from an algorithm name and key bytes. computeMac runs doFinal over
 * the UTF-8 bytes of the input, so the Mac resets after each call and can be reused. computeMacHex
 * hex-encodes that digest.
 */
package app.crypto;

import com.alibaba.ut.abtest.internal.util.StringUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes MAC digests of strings with a given algorithm and key.
 */
public final class MacHasher {
    public final Mac mac;

    @Deprecated
    public static String hmacMd5Hex(String key, String data) {
        MacHasher hasher = new MacHasher(HmacAlgorithm.HMAC_MD5, key);
        return hasher.computeMacHex(data);
    }

    public static Mac createMac(String algorithm, byte[] key) {
        if (key == null) {
            throw new IllegalArgumentException("Null key");
        }

        try {
            SecretKeySpec secret = new SecretKeySpec(key, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(secret);
            return mac;
        } catch (NoSuchAlgorithmException e) {
            // Both lookup and key failures surface as an unchecked IllegalArgumentException
            // wrapping the cause.
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public MacHasher(Mac m) {
        mac = m;
    }

    public MacHasher(String algorithm, byte[] key) {
        this(createMac(algorithm, key));
    }

    public MacHasher(HmacAlgorithm algorithm, String key) {
        // The String key is encoded as UTF-8 before the Mac is built.
        this(algorithm.getName(), StringUtils.getBytesUtf8(key));
    }

    /**
     * Computes the MAC of the UTF-8 bytes of the given data.
     */
    public byte[] computeMac(String data) {
        return mac.doFinal(StringUtils.getBytesUtf8(data));
    }

    public String computeMacHex(String data) {
        return StringUtils.bytesToHexString(computeMac(data));
    }

}
