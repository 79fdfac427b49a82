// Stand-in for Alibaba's APM "high available" plugin (com.taobao.highavailable, not served by any
// registry): keeps the start time of the current page for its page-load measurements.
package com.taobao.highavailable;

public class HighAvailablePlugin {
    private static volatile long pageStartTime;

    public static void setPageStartTime(long startTime) {
        pageStartTime = startTime;
    }
}
