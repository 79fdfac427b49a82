/*
 * Builds the key-value map that every activation stat event starts from. Callers add their own
 * keys to the returned map.
 */
package com.uc.channelsdk.activation.core;

import com.uc.channelsdk.activation.export.UCLink;

import java.util.HashMap;

public final class LinkStatParams {
    /**
     * 转换为UC分析的参数
     * @param link UCLink
     * @return 统计参数
     */
    public static HashMap<String, String> toStatParams(UCLink link) {
        HashMap<String, String> params = new HashMap<>();
        // A null link gives an empty, mutable map rather than null.
        if (link != null) {
            params.put("src_pkg", link.getSrcPackageName());
            params.put("src_ch", link.getSrcChannel());

            // A link without an action records an empty string under act, not null.
            String act = link.getAction() != null ? link.getAction().getActionName() : "";

            params.put("act", act);
        }
        return params;
    }
}
