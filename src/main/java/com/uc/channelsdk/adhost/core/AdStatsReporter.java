/*
 * Records ad stats events through the shared StatsReporter: launches as "c_st_ap" and download
 * attempts as "c_st_dl", each built on the advert's common fields.
 */
package com.uc.channelsdk.adhost.core;

import com.uc.channelsdk.adhost.export.AdvertInfo;
import com.uc.channelsdk.base.util.StringUtil;

import java.util.HashMap;

/**
 * 广告统计
 */
public final class AdStatsReporter {

    public static void reportLaunch(AdvertInfo advert, int invokeType) {
        HashMap<String, String> params = buildParams(advert);
        params.put("ivk_tp", String.valueOf(invokeType));
        AdConfigManager.InstanceHolder.getInstance().statsRecorder.track("c_st_ap", params);
    }

    /**
     * Records both outcomes as the strings "true" or "false".
     */
    public static void reportDownload(AdvertInfo advert, boolean toMarket, boolean toApp) {
        HashMap<String, String> params = buildParams(advert);
        params.put("dl_mk_suc", String.valueOf(toMarket));
        params.put("dl_ht_ap_suc", String.valueOf(toApp));
        AdConfigManager.InstanceHolder.getInstance().statsRecorder.track("c_st_dl", params);
    }

    /**
     * A null advert gives an empty map, so events still record their own keys; "us_mk_dl" is
     * "true" only when the market link is non-empty.
     */
    public static HashMap<String, String> buildParams(AdvertInfo advert) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (advert != null) {
            params.put("dp_lk", advert.UCLink);
            params.put("tgt_pkg", advert.getTargetPkgName());
            params.put("us_mk_dl", String.valueOf(!StringUtil.isEmpty(advert.marketLink)));
        }
        return params;
    }

}
