/*
 * Download-in-progress state whose finish first lets the base class move the manager to its
 * downloaded state, then records completion in shared preferences.
 */
package d.c.b.e.state;

public class DownloadingState extends UpdateState {

    @Override
    public void resume() {

    }

    @Override
    public void suspend() {

    }

    @Override
    public void finish() {
        super.finish();
        // Both flags go into one commit, which writes synchronously, so they are stored together.
        mEditor.putBoolean("update_preference_complete",true);
        mEditor.putBoolean("update_preference_downloading",false);
        mEditor.commit();
    }

    @Override
    public String toString() {
        return "DownloadingState";
    }
}
