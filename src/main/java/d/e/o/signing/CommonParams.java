package d.e.o.signing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

/**
 * The common parameters of a signed (POP) API call: format, key id, signature method and version,
 * a fresh nonce and the UTC timestamp. The secret only signs, so it is not among them.
 */
public class CommonParams {
    public String accessKeyId;
    public String accessKeySecret;

    public CommonParams(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Format", "JSON");
        params.put("AccessKeyId", accessKeyId);
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        params.put("SignatureNonce", UUID.randomUUID().toString());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        params.put("Timestamp", format.format(new Date()));
        return params;
    }
}
