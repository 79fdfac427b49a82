/*
 * Wraps a security SDK that loads an app key and encrypts request parameters with it. initSecurity
 * must run first, because getAppKey and encryptParam throw SecurityException until it has set the
 * SDK manager. encodeParam then URL-encodes the encrypted output.
 */
package security;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

import app.util3.LogUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SecurityKeyManager {

    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final SecurityKeyManager INSTANCE = new SecurityKeyManager();
    }

    public String appKey;
    public SecurityGuardManager sdkManager;

    public static SecurityKeyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getAppKey() {
        if(sdkManager == null){
            throw new SecurityException("pls initialize Security");
        }
        return this.appKey;
    }

    public void initSecurity(Context context, int index){
        try {
            sdkManager = SecurityGuardManager.getInstance(context);
            // If the manager is obtained but the key lookup throws, sdkManager is set while appKey
            // stays null. In that case getAppKey returns null, but encryptParam still throws.
            appKey = sdkManager.getStaticDataStoreComp().getAppKeyByIndex(index, null);
        } catch (SecException e) {
            LogUtils2.error(e, "SecurityGuard");
        }
    }

    public String encryptParam(String param) {
        if (sdkManager == null || appKey == null) {
            throw new SecurityException("pls initialize Security");
        }
        // The result stays an empty string when the SDK has no encrypt component or when
        // encryption throws SecException.
        String code = "";
        IStaticDataEncryptComponent securityComp = sdkManager.getStaticDataEncryptComp();
        if (securityComp != null) {
            try {
                code = securityComp.staticSafeEncrypt(16, appKey, param, null);
            } catch (SecException e) {
                LogUtils2.error(e, "staticSafeEncrypt");
            }
        }
        return code;
    }

    public String encodeParam(String param) {
        String code = encryptParam(param);
        try {
            code = URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            throw new RuntimeException(e);
        }
        return code;
    }
}
