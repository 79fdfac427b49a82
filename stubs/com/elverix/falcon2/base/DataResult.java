package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's data-result callback (native SDK not shipped). */
public interface DataResult {

    void onResult(int retCode, String data);
}
