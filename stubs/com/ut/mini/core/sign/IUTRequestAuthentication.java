package com.ut.mini.core.sign;

/** Stand-in for the UT analytics SDK's request-signing interface (not served by any registry). */
public interface IUTRequestAuthentication {

    String getAppkey();
}
