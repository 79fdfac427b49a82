/*
 * Optionally encrypts request parameters with Alibaba Security Guard's static data encrypt
 * component. initEncryptor must run before encryptParam has any effect. Until then, or if init
 * failed, parameters pass through as plain text. The state lives in two static fields shared by
 * every caller.
 */
package social.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import d.r.g.util.Logger2;

import java.net.URLEncoder;

public class StaticDataCrypto {

    public static IStaticDataEncryptComponent encryptComponent;
    public static String encryptKey;

    public static void initEncryptor(Context context, String encryptKey) {
        // Initializes only once. Once the component is set, later calls change nothing, even when
        // given a different key.
        if (encryptComponent == null) {
            try {
                SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context);
                // When no manager is returned, neither field is set, so a later call can try
                // again.
                if (guardManager != null) {
                    StaticDataCrypto.encryptKey = encryptKey;
                    encryptComponent = guardManager.getStaticDataEncryptComp();
                }
            } catch (SecException e) {
                Logger2.error(e, "init failed");
            }
        }
    }

    public static String encryptParam(String params) {
        // Any missing piece returns the input as it came, so null params come back as null.
        if (encryptComponent == null || TextUtils.isEmpty(encryptKey) || TextUtils.isEmpty(params))
        {
            return params;
        }
        try {
            // The ciphertext is URL-encoded so it can sit in the form body. encode(String) uses
            // the platform default charset.
            return URLEncoder.encode(encryptComponent.staticSafeEncrypt(16, encryptKey, params,
                    null));
        } catch (SecException e) {
            Logger2.error(e, "staticSafeEncrypt failed");
        }
        // When encryption throws, the plain params are returned after logging.
        return params;
    }
}
