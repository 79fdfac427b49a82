/*
 * Builds a signed request URL. Each entry of the two parameter maps is percent-encoded into a
 * key=value string, and the strings are sorted and joined with '&'. That query is wrapped into a
 * string to sign, signed by HMAC keyed with the secretKey field, and appended as an encoded
 * Signature parameter. mAccessKey is stored but not read here.
 */
package d.e.o.signing;

import com.alivc.player.VcPlayerLog;

import app.net.signature.HmacSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignedUrlBuilder
{
    public static final String TAG = "b";
    public String mAccessKey;
    public String secretKey;

    public SignedUrlBuilder(String accessKey, String secretKey)
    {
        this.mAccessKey = accessKey;
        this.secretKey = secretKey;
    }

    // Percent-encodes a value, using %20 for spaces, %2A for '*' and a literal '~'.
    public String encode(String value)
    {
        if (value != null) {
            try
            {
                // URLEncoder writes spaces as '+' and '~' as %7E and leaves '*' alone, so the
                // replaces change those three; e.g. "a b*~" becomes "a+b*%7E", then "a%20b%2A~".
                value = URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
                return value;
            }
            catch (UnsupportedEncodingException e)
            {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
        }
        // Null input comes back as null, and on an encoding failure the assignment never ran, so
        // the raw input is returned.
        return value;
    }

    public final String joinSorted(List<String> entries)
    {
        // Sorts the caller's list in place, in case-sensitive string order of the whole key=value
        // entry; e.g. [b=2, a=1] joins to a=1&b=2.
        Collections.sort(entries, new StringComparator());
        String joined = "";
        int i = 0;
        while (i < entries.size())
        {
            joined = joined + entries.get(i);
            if (i != entries.size() - 1) {
                joined = joined + "&";
            }
            i += 1;
        }
        return joined;
    }

    public String buildSignedUrl(String api, String secretKey, Map<String, String> fixedParamMap, Map<String, String> params)
    {
        List list = buildParams(fixedParamMap, params);
        String query = joinSorted(list);
        // The secretKey argument shadows the field and only becomes the prefix of the string to
        // sign; the HMAC key on the next line is the field.
        String buildString = buildStringToSign(secretKey, query);
        String signURL = sign(this.secretKey, buildString);
        return api + "?" + query + "&" + encode("Signature") + "=" + encode(signURL);
    }

    public final List<String> buildParams(Map<String, String> fixedParamMap, Map<String, String> params)
    {
        List list = new ArrayList();

        Iterator keys;
        String key;

        if (fixedParamMap != null)
        {
            keys = fixedParamMap.keySet().iterator();
            while (keys.hasNext())
            {
                key = (String)keys.next();
                String value = fixedParamMap.get(key);
                // A key present in both maps yields two entries, and a null value becomes the text
                // "null" through string concatenation.
                list.add(encode(key) + "=" + encode(value));
            }
        }
        if (params != null)
        {
            keys = params.keySet().iterator();
            while (keys.hasNext())
            {
                key = (String)keys.next();
                String value = params.get(key);
                list.add(encode(key) + "=" + encode(value));
            }
        }
        return list;
    }

    // HMAC of the string to sign, keyed with the secret followed by '&'.
    public final String sign(String secret, String stringToSign)
    {
        try
        {
            return HmacSigner.calculateRFC2104HMAC(stringToSign, secret + "&");
        }
        catch (SignatureException e)
        {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        // A signing failure is logged and gives an empty signature instead of an exception.
        return "";
    }

    // Joins the first part, the encoded "/" and the encoded query with '&'.
    public final String buildStringToSign(String prefix, String query)
    {
        // The query is encoded a second time, so a=1&b=2 becomes a%3D1%26b%3D2 and each existing
        // '%' becomes %25.
        return prefix + "&" + encode("/") + "&" + encode(query);
    }

    private class StringComparator
            implements Comparator<String>
    {
        private StringComparator() {}

        @Override
        public int compare(String left, String right)
        {
            return left.compareTo(right);
        }
    }
}
