/*
 * Runs on the MatcherHelper handler after a file is moved into the watched rule directory,
 * rebuilding a ConfigMatcher from the watch task's environment and installing it, unless a debug
 * url is active.
 */
package app.wings;

import com.uc.dorrerix.DorreRix;
import com.uc.dorrerix.match.MatcherHelper;

import app.wings.debug.DebugBridge;
import app.net.log.Logger2;
import dorrerix.matcher.ConfigMatcher;

public class MovedToFileTask implements Runnable {

    public final RuleFileObserver observer;

    public MovedToFileTask(RuleFileObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        ConfigMatcher configMatcher = ConfigMatcher.create(this.observer.task.env);

        // The fresh matcher is built before the debug check, so it is created even when the
        // current matcher is kept and set back unchanged.
        DorreRix.setMatcher(this.observer.task.wings,
                DebugBridge.hasDebugUrl() ? DorreRix.getMatcher(this.observer.task.wings) : configMatcher);
        Logger2.d("DorreRix", "on moved to file，rsp_vid = " + MatcherHelper.getVid(this.observer.task.rspVid));
    }
}
