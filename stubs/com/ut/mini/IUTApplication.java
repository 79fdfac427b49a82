package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

/** Stand-in for the UT analytics SDK's app settings interface (not served by any registry). */
public interface IUTApplication {

    String getUTAppVersion();

    String getUTChannel();

    IUTRequestAuthentication getUTRequestAuthInstance();

    boolean isUTLogEnable();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    boolean isAliyunOsSystem();

    boolean isUTCrashHandlerDisable();
}
