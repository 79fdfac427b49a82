package com.alivc.player;

import java.io.File;

/**
 * Stand-in for the Aliyun player SDK's cache rule (com.alivc.player.CacheRuleChecker): a video can be
 * cached when it is no longer than the time limit and fits in the size limit of the cache directory.
 */
public class CacheRuleChecker {
    private final String dir;
    private final int maxDurationMs;
    private final long maxSizeMB;

    public CacheRuleChecker(String dir, int maxDurationMs, long maxSizeMB) {
        this.dir = dir;
        this.maxDurationMs = maxDurationMs;
        this.maxSizeMB = maxSizeMB;
    }

    public boolean canCache(long durationMs, long sizeBytes) {
        if (dir == null || durationMs > maxDurationMs || sizeBytes > maxSizeMB * 1024 * 1024) {
            return false;
        }
        File d = new File(dir);
        return (d.exists() || d.mkdirs()) && d.getUsableSpace() > sizeBytes;
    }
}
