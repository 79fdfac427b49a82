package app.core;

import app.cache.CacheDirs;

/**
 * Keeper of the local video records (drafts). init prepares the draft directory once per process;
 * the capture screens call it through AlohaManager before they build their views.
 */
public class VideoManager {
    public boolean initialized;
    public String draftDir;

    private static class ManagerHolder {
        public static VideoManager sInstance = new VideoManager();
    }

    public static VideoManager getInstance() {
        return ManagerHolder.sInstance;
    }

    /**
     * Repeated calls are cheap: the directory is looked up again only until it exists.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        draftDir = CacheDirs.getDraftDir();
        initialized = draftDir != null;
    }
}
