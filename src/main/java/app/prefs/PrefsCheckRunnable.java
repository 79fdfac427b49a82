/*
 * Re-syncs a PrefsFile when its version is positive and differs from the version PrefsFile has
 * cached for that file; a version of zero or less skips the sync.
 */
package app.prefs;

public class PrefsCheckRunnable implements Runnable {

    private final PrefsFile prefsFile;

    public PrefsCheckRunnable(PrefsFile preferences) {
        this.prefsFile = preferences;
    }

    @Override
    public void run() {
        int version = prefsFile.getVersion();
        if(version >0 && version != PrefsFile.getCachedVersion(prefsFile)) {
            PrefsFile.sync(prefsFile, false);
        }
    }
}
