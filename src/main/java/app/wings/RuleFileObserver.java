/*
 * Watches the rule directory set up by WatchStartTask; each MOVED_TO event posts a MovedToFileTask
 * to the MatcherHelper handler, so the matcher reload runs on that handler's thread rather than
 * inside onEvent.
 */
package app.wings;

import android.os.FileObserver;

import com.uc.dorrerix.match.MatcherHelper;

public class RuleFileObserver extends FileObserver {

    public final WatchStartTask task;

    public RuleFileObserver(WatchStartTask task, String path, int mask) {
        super(path, mask);
        this.task = task;
    }

    @Override
    public void onEvent(int event, String path) {
        // 128 = FileObserver.MOVED_TO
        if (event == 128) {
            MatcherHelper.getHandler().post(new MovedToFileTask(this));
        }
    }
}
