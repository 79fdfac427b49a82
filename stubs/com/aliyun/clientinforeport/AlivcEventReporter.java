package com.aliyun.clientinforeport;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Aliyun client-info report SDK's reporter (com.aliyun.clientinforeport
 * .AlivcEventReporter). The SDK posts player events to Aliyun's log service; the stand-in writes
 * them to the log only.
 */
public class AlivcEventReporter {
    public static void report(AlivcEventPublicParam param, int eventId, Map<String, String> args) {
        Log.d("AlivcEventReporter", "event " + eventId + " " + (param == null ? "{}" : param.toMap()) + " " + args);
    }
}
