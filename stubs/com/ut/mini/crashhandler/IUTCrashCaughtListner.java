package com.ut.mini.crashhandler;

import java.util.Map;

/** Stand-in for the UT analytics SDK's crash listener interface (not served by any registry). */
public interface IUTCrashCaughtListner {

    Map<String, String> onCrashCaught(Thread thread, Throwable throwable);
}
