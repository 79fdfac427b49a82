/*
 * Commits a PrefsFile while holding that file's own monitor, so the commit serializes with other
 * code locking the same object.
 */
package app.prefs;

public class PrefsCommitRunnable implements Runnable {

    private final PrefsFile prefsFile;

    public PrefsCommitRunnable(PrefsFile prefsFile) {
        this.prefsFile = prefsFile;
    }

    @Override
    public void run() {
        synchronized (prefsFile){
            PrefsFile.commit(prefsFile);
        }
    }
}
