package com.uc.channelsdk.base.business;

import java.util.HashMap;

/**
 * Holds a module's config and the package info (biz name to value) that the host adds; the
 * package info goes out with every request as extra params.
 */
public class ConfigLoader<T> {
    public T config;
    private final HashMap<String, String> packageInfos = new HashMap<>();

    public synchronized String getPackageInfo(String bizName) {
        return packageInfos.get(bizName);
    }

    public synchronized void updatePackageInfo(String bizName, String info) {
        packageInfos.put(bizName, info);
    }

    /**
     * A copy, so a request being built is not changed by later updates.
     */
    public synchronized HashMap<String, String> getExtraParams() {
        return new HashMap<>(packageInfos);
    }
}
