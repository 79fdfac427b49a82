/*
 * Hashes a string with MD5 and renders the digest as 32 lowercase hex characters.
 */
package app.util5;

import java.security.MessageDigest;

public class Md5Utils {
    public static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5(String c) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset.
            messagedigest.update(c.getBytes());
            return toHex(messagedigest.digest());
        } catch(Throwable e) {
            return "";
        }
    }

    /**
     * Expects at least 16 bytes, the MD5 length, and reads only the first 16.
     */
    public static final String toHex(byte bytes[]) {
        char[] cs = new char[32];
        int ix = 0;
        int i = 0;
        while(i < 16) {
            byte bit = bytes[i];
            // The & 15 drops the sign extension of a negative byte, so byte -1 (0xFF) gives 'f'
            // here and 'f' on the next line.
            cs[ix++] = hexDigits[bit >>> 4 & 15];
            cs[ix++] = hexDigits[bit & 15];
            i += 1;
        }

        return new String(cs);
    }
}
