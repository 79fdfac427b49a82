/*
 * Sends an asynchronous result back to native code, tagged with the two ids given at construction.
 * Null or empty data is sent as an empty string.
 */
package com.elverix.falcon2.base;

import android.text.TextUtils;

import com.elverix.falcon2.cport.FalconNative;

public class DefaultDataResult implements DataResult {

    public long callbackId;
    public long extraId;

    public DefaultDataResult(long id, long extra){
        this.callbackId = id;
        this.extraId = extra;
    }

    @Override
    public void onResult(int retCode, String data) {
        if (TextUtils.isEmpty(data)){
            data = "";
        }
        FalconNative.cOnResult(callbackId, retCode, data, extraId);
    }
}
