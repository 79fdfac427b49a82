/*
 * Abstract upload transport that holds a base URL and app name. Subclasses supply a uuid, turn
 * plain bytes into an EncryptStruct carrying an optional type label, and send bytes to a URL to
 * get a Response. RequestManager reads mUrl and mAppName when it builds request URLs, and calls
 * encrypt and send.
 */
package com.uc.dorrerix.upload;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.uc.dorrerix.DorreRixEnv;

public abstract class RequestAdapter {
    public String mUrl;

    public String mAppName;



    @Keep
    public static class EncryptStruct {


        @Nullable
        public String encryptType;
        public byte[] encryptData;




        public EncryptStruct(@Nullable String encryptType,byte[] encryptData) {
            this.encryptData = encryptData;
            this.encryptType = encryptType;
        }
    }


    public abstract String getUuid();

    public abstract EncryptStruct encrypt(byte[] plainText);


    public abstract DorreRixEnv.Builder.Response send(String url, byte[] data);

    public RequestAdapter(String url, String appName) {
        mUrl = url;
        mAppName = appName;
    }





}
