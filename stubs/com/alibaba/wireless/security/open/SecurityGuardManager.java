package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

/**
 * Stand-in for the security-guard SDK (not served by any registry). The real SDK reads its keys from
 * a secured image shipped with the app; there is none here, so the store holds no app keys and
 * every encrypt call fails with "no key", which leaves the callers' pass-through paths in force.
 */
public class SecurityGuardManager {

    public static final int ERROR_NO_KEY = 1201;

    private static SecurityGuardManager instance;

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", 1);
        }
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String key, String data, String authCode) throws SecException {
                throw new SecException("no key: " + key, ERROR_NO_KEY);
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) throws SecException {
                throw new SecException("no key at index " + index, ERROR_NO_KEY);
            }
        };
    }
}
