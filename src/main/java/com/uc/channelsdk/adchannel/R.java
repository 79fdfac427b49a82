package com.uc.channelsdk.adchannel;

/**
 * R class to reference string table
 */
public final class R {

    public static final class string {
        public static final int adclient_res = 2131820584;
        public static final int adhost_res = 2131820589;
    }
}
