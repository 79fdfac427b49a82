/*
 * Starts watching the root path's cfg/match directory for moved-in files, then installs the first
 * ConfigMatcher and marks the DorreRix instance initialized. A debug url keeps the existing
 * matcher instead.
 */
package app.wings;

import com.uc.dorrerix.DorreRix;
import com.uc.dorrerix.DorreRixEnv;

import app.wings.debug.DebugBridge;
import dorrerix.matcher.ConfigMatcher;

public final class WatchStartTask implements Runnable {

    public final DorreRixEnv env;
    public final DorreRix wings;
    public final String rspVid;

    public WatchStartTask(DorreRixEnv env, DorreRix wings, final String rspVid) {
        this.env = env;
        this.wings = wings;
        this.rspVid = rspVid;
    }

    @Override
    public void run() {
        String path = this.env.getRootPath() + "/cfg/match/";

        // 128 = FileObserver.MOVED_TO
        DorreRix.setFileObserver(new RuleFileObserver(this, path, 128));
        // The observer is started before the first matcher is built, so a rule file moved in
        // during that build still triggers a reload through RuleFileObserver.
        DorreRix.fileObserver.startWatching();

        ConfigMatcher configMatcher = ConfigMatcher.create(this.env);
        DorreRix.setMatcher(this.wings, DebugBridge.hasDebugUrl() ? DorreRix.getMatcher(this.wings) : configMatcher);
        // The instance is marked initialized last, only after a matcher has been set.
        DorreRix.setInitialized(this.wings, true);
    }
}
