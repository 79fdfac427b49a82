/*
 * Splits a uid's traffic readings into Wi-Fi and mobile totals as the network changes. On a
 * connection change, each reading from UTTrafficUtils is credited to the network recorded before
 * the change, or to the new network when none was known yet. finish credits the latest reading,
 * builds a result from the accumulated totals and then restarts accumulation. Every public method
 * is synchronized on the instance and shares the uid and the current network name.
 */
package com.ut.mini.module.traffic;

import android.content.Context;

import analytics.core.base.network.status.NetworkStatusListener;
import analytics.core.base.utils.StringUtils;

public class UTTrafficStatistic implements NetworkStatusListener {
    public UTPhoneTraffic mPhoneTraffic = new UTPhoneTraffic();
    public String mStrCurrentNetwork = "";
    /**
     * Stays 0 until setUid is called; every reading is taken for this uid.
     */
    public int mUid = 0;

    private void _doTrafficIncrement(String strWichNetwork, UTTrafficItem oTrafficItem) {
        if (!(oTrafficItem == null || StringUtils.isEmpty(strWichNetwork))) {
            // An exact match on "Wi-Fi" counts as Wi-Fi and any other non-empty name counts as
            // mobile, while a null reading or an empty name is ignored.
            if (strWichNetwork.equals("Wi-Fi")) {
                this.mPhoneTraffic.doWifiIncrement(oTrafficItem);
            } else {
                this.mPhoneTraffic.doMobileIncrement(oTrafficItem);
            }
        }
    }

    private void _reset() {
        this.mPhoneTraffic.clear();
        UTTrafficItem oTrafficItem = UTTrafficUtils.getTrafficStatistic(this.mUid);
        _doTrafficIncrement(this.mStrCurrentNetwork, oTrafficItem);
    }

    @Override
    public synchronized void onConnectionChange(Context context, String strNetWork, String strExtraInfo) {
        UTTrafficItem oCurrentTrafficItem = UTTrafficUtils.getTrafficStatistic(this.mUid);
        if (oCurrentTrafficItem != null) {
            if (!StringUtils.isEmpty(this.mStrCurrentNetwork)) {
                _doTrafficIncrement(this.mStrCurrentNetwork, oCurrentTrafficItem);
            } else {
                _doTrafficIncrement(strNetWork, oCurrentTrafficItem);
            }
        }
        // Recorded even when no reading was available, so the next reading is credited to this
        // network.
        this.mStrCurrentNetwork = strNetWork;
    }

    public synchronized void setUid(int iUid) {
        this.mUid = iUid;
    }

    public synchronized UTGetTrafficStatisticResult finish() {
        UTGetTrafficStatisticResult oTrafficStatisticInfo;
        UTTrafficItem oTrafficItem = UTTrafficUtils.getTrafficStatistic(this.mUid);
        _doTrafficIncrement(this.mStrCurrentNetwork, oTrafficItem);
        // The result is built from the accumulator before _reset clears it and feeds in a fresh
        // reading on the current network.
        oTrafficStatisticInfo = new UTGetTrafficStatisticResult(this.mPhoneTraffic);
        _reset();
        return oTrafficStatisticInfo;
    }
}
