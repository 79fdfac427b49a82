package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun player SDK's error event (com.alivc.player.logreport.ErrorEvent): sends
 * event 4001 through AlivcEventReporter.
 */
public class ErrorEvent {
    public static class ErrorEventArgs {
        public long videoTimeStampMs;
        public int error_code;
        public String error_msg;
        public String servier_requestID;
    }

    public static void sendEvent(ErrorEventArgs args, AlivcEventPublicParam param) {
        Map<String, String> map = new HashMap<>();
        map.put("vt", String.valueOf(args.videoTimeStampMs));
        map.put("error_code", String.valueOf(args.error_code));
        map.put("error_msg", String.valueOf(args.error_msg));
        map.put("servier_requestID", String.valueOf(args.servier_requestID));
        AlivcEventReporter.report(param, 4001, map);
    }
}
