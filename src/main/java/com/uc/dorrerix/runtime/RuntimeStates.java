package com.uc.dorrerix.runtime;

import android.support.annotation.Keep;

/**
 * Kept from code shrinking; mVid reads -1 until setVid is called.
 */
@Keep
public class RuntimeStates {
    /**
     * vid, -1 if not set
     */
    public int mVid = -1;
    /**
     * number type of current network
     */
    @Keep
    public int mNetworkType;
    /**
     * network is connected
     */
    @Keep
    public boolean mIsNetworkConnected;

    public int getVid() {
        return mVid;
    }

    public void setVid(int vid) {
        mVid = vid;
    }
}
