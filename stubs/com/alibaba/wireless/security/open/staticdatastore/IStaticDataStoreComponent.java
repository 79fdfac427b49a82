package com.alibaba.wireless.security.open.staticdatastore;

import com.alibaba.wireless.security.open.SecException;

/** Stand-in for the security-guard SDK's static-data store component (not served by any registry). */
public interface IStaticDataStoreComponent {

    String getAppKeyByIndex(int index, String authCode) throws SecException;
}
