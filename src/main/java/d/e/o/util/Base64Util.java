/*
 * Converts between text and Base64 text through the UTF-8 bytes of the input and
 * android.util.Base64 with DEFAULT flags, returning null instead of throwing for empty input or a
 * missing charset.
 */
package d.e.o.util;

import android.text.TextUtils;
import android.util.Base64;

import com.alivc.player.VcPlayerLog;

import java.io.UnsupportedEncodingException;

public class Base64Util
{
    public static final String TAG = "d";

    /**
     * Null or empty input gives null rather than "". Base64.DEFAULT adds line breaks to the
     * output.
     */
    public static String encodeBase64(String text)
    {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] bytes;
        try
        {
            bytes = text.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            bytes = null;
        }
        if (bytes != null)
        {
            byte[] encoded = Base64.encode(bytes, Base64.DEFAULT);
            return new String(encoded);
        }
        return null;
    }

    public static String decodeBase64(String text)
    {
        // Null or empty input returns null, the same as encodeBase64.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] bytes;
        try
        {
            bytes = text.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
            // With UTF-8 unavailable, bytes stays null and the method returns null.
            bytes = null;
        }
        if (bytes != null)
        {
            byte[] decoded = Base64.decode(bytes, Base64.DEFAULT);
            // The decoded bytes become a String in the platform default charset, not explicitly
            // UTF-8.
            return new String(decoded);
        }
        return null;
    }
}
