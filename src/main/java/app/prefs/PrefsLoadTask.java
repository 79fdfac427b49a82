/*
 * Syncs a PrefsFile using the inherited ValueTask value as the force flag.
 */
package app.prefs;

public class PrefsLoadTask extends PrefsFile.ValueTask {

    private final PrefsFile prefsFile;

    public PrefsLoadTask(PrefsFile preferences) {
        super();
        this.prefsFile = preferences;
    }

    @Override
    public void run() {
        // The value must be a non-null Boolean, or the cast or unboxing throws.
        PrefsFile.sync(prefsFile, (Boolean)getValue());
    }
}
