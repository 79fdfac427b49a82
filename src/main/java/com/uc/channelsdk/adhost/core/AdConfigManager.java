/*
 * Holds the ad host SDK config through ConfigLoader and one StatsReporter that the click, install
 * and stats code share, served from a single instance created eagerly in InstanceHolder.
 */
package com.uc.channelsdk.adhost.core;

import com.uc.channelsdk.base.business.ConfigLoader;
import com.uc.channelsdk.base.business.stats.StatsReporter;
import com.uc.channelsdk.base.export.SDKConfig;

/**
 * 配置管理
 */
public final class AdConfigManager extends ConfigLoader<SDKConfig> {

    public StatsReporter statsRecorder = new StatsReporter();

    public static final class InstanceHolder {
        public static AdConfigManager instance = new AdConfigManager();

        public static AdConfigManager getInstance() {
            return instance;
        }
    }

}
