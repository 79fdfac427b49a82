/*
 * InitChecker whose readiness is a flag fixed at construction; DebugBridge.initWithFlag uses it to
 * approve or refuse debug urls.
 */
package app.wings.debug;

import com.uc.dorrerix.DorreRixEnv;

public final class ConfigFlagProvider implements DorreRixEnv.InitBuilder.InitChecker {

    public final boolean enabled;

    public ConfigFlagProvider(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isReady() {
        return this.enabled;
    }
}
