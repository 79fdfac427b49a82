package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

/** Stand-in for the UT analytics SDK's custom-event hit builder (not served by any registry). */
public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        if (args != null) {
            hit.putAll(args);
        }
        hit.put("_page", page);
        hit.put("_eventId", String.valueOf(eventId));
        hit.put("_arg1", arg1);
        hit.put("_arg2", arg2);
        hit.put("_arg3", arg3);
    }
}
