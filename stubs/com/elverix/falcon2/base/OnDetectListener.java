package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's detection callback (native SDK not shipped). */
public interface OnDetectListener {

    boolean isNeedOriginImage();

    void onDetect(Object frame);
}
