package com.uc.channelsdk.activation.export;

import com.uc.channelsdk.base.export.SDKConfig;

/**
 * Activation config. The activation request is manual by default: the host sends it through
 * Bridge.onReadyToSendActivationRequest() after initSession, once its package info is in.
 */
public class ActivationConfig extends SDKConfig {
    protected boolean requestMultiSegment = false;
    protected boolean activationRequestManual = true;
    protected int backBtnBgColor = 0x99000000;
    protected int backBtnFgColor = 0xFFFFFFFF;

    public ActivationConfig(String appKey) {
        super(appKey);
    }

    public boolean isRequestMultiSegment() {
        return requestMultiSegment;
    }

    public boolean isActivationRequestManual() {
        return activationRequestManual;
    }

    public int getBackBtnBgColor() {
        return backBtnBgColor;
    }

    public int getBackBtnFgColor() {
        return backBtnFgColor;
    }
}
