/*
 * A process-wide singleton, created eagerly when InstanceHolder loads, that extends ConfigLoader
 * for ActivationConfig. Other classes reach its businessDelegate through
 * InstanceHolder.getInstance() to track stat events.
 */
package com.uc.channelsdk.activation.core;

import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.ActivationServiceInfo;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.base.business.ConfigLoader;
import com.uc.channelsdk.base.business.stats.StatsReporter;

import java.util.List;

public final class ActivationManager extends ConfigLoader<ActivationConfig> {
    public Bridge.PackageVersionObserver versionObserver;
    public List<ActivationServiceInfo> serviceInfos;

    public StatsReporter businessDelegate = new StatsReporter();

    public static final class InstanceHolder {
        public static ActivationManager instance = new ActivationManager();

        public static ActivationManager getInstance() {
            return instance;
        }
    }
}
