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
    public String encode(String paramString)
    {
        if (paramString != null) {
            try
            {
                paramString = URLEncoder.encode(paramString, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
                return paramString;
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException)
            {
                VcPlayerLog.e(TAG, "e : " + localUnsupportedEncodingException.getMessage());
            }
        }
        return paramString;
    }

    /**
     * Sorts the caller's list in place, then joins with '&'. Order is plain String.compareTo on
     * the whole "key=value" entry, e.g. ["b=2", "a=1"] gives "a=1&b=2". An empty list gives "".
     */
    public final String joinSorted(List<String> paramList)
    {
        Collections.sort(paramList, new StringComparator());
        String str = "";
        int i = 0;
        while (i < paramList.size())
        {
            str = str + (String)paramList.get(i);
            if (i != paramList.size() - 1) {
                str = str + "&";
            }
            i += 1;
        }
        return str;
    }

    /**
     * The secretKey argument only starts the string to sign. The HMAC key is always the field of
     * the same name.
     */
    public String buildSignedUrl(String api, String secretKey, Map<String, String> fixedParamMap, Map<String, String> params)
    {
        List list = buildParams(fixedParamMap, params);
        String paramString = joinSorted(list);
        // The query is already encoded and is encoded again here, so a space becomes %20 in the
        // URL but %2520 in the signed text.
        String buildString = buildStringToSign(secretKey, paramString);
        String signURL = sign(this.secretKey, buildString);
        // The appended Signature pair is left out of the signed query.
        return api + "?" + paramString + "&" + encode("Signature") + "=" + encode(signURL);
    }

    /**
     * Fixed entries come first, but joinSorted reorders everything anyway. A key present in both
     * maps appears twice. A null key or value is encoded as the text "null".
     */
    public final List<String> buildParams(Map<String, String> fixedParamMap, Map<String, String> params)
    {
        List list = new ArrayList();

        Iterator emptyKey;
        String emptyValue;

        if (fixedParamMap != null)
        {
            emptyKey = fixedParamMap.keySet().iterator();
            while (emptyKey.hasNext())
            {
                emptyValue = (String)emptyKey.next();
                String next = (String) fixedParamMap.get(emptyValue);
                list.add(encode(emptyValue) + "=" + encode(next));
            }
        }
        if (params != null)
        {
            emptyKey = params.keySet().iterator();
            while (emptyKey.hasNext())
            {
                emptyValue = (String)emptyKey.next();
                String emptyValue2 = (String) params.get(emptyValue);
                list.add(encode(emptyValue) + "=" + encode(emptyValue2));
            }
        }
        return list;
    }

    // HMAC of the string to sign, keyed with the secret followed by '&'.
    public final String sign(String paramString1, String paramString2)
    {
        try
        {
            paramString1 = HmacSigner.calculateRFC2104HMAC(paramString2, paramString1 + "&");
            return paramString1;
        }
        catch (SignatureException e)
        {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        return "";
    }

    // Joins the first part, the encoded "/" and the encoded query with '&'.
    public final String buildStringToSign(String paramString1, String paramString2)
    {
        paramString1 = paramString1 + "&" + encode("/") + "&" + encode(paramString2);
        return paramString1;
    }

    private class StringComparator
            implements Comparator<String>
    {
        private StringComparator() {}

        @Override
        public int compare(String paramString1, String paramString2)
        {
            return paramString1.compareTo(paramString2);
        }
    }
}
