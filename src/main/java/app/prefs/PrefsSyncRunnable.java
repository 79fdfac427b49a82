/*
 * Runs PrefsFile.sync for one file with a force flag fixed at construction, so the sync can be
 * handed to another thread.
 */
package app.prefs;

public class PrefsSyncRunnable implements Runnable {

    private final PrefsFile prefsFile;
    private final boolean force;

    public PrefsSyncRunnable(PrefsFile preferences, boolean force) {
        this.prefsFile = preferences;
        this.force = force;
    }


    @Override
    public void run() {
        PrefsFile.sync(prefsFile,force);
    }
}
