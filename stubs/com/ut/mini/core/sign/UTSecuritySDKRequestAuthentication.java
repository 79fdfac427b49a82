package com.ut.mini.core.sign;

/** Stand-in for the UT analytics SDK's security-guard request signer (not served): holds the app key. */
public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

    private final String appkey;

    public UTSecuritySDKRequestAuthentication(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public String getAppkey() {
        return appkey;
    }
}
