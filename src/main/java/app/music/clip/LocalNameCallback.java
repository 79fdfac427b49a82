/*
 * Ends the cut of a local file started by FileNameCallback. The track takes its "local_" id even
 * when the cut fails. After that it matches ClipSaveCallback: marked cut on success, playback
 * stopped on failure, then returned to the host.
 */
package app.music.clip;

public class LocalNameCallback implements MusicTabPresenter.ClipResultListener {
    public final String localName;
    public final FileNameCallback owner;

    public LocalNameCallback(FileNameCallback owner, String localName) {
        this.owner = owner;
        this.localName = localName;
    }

    @Override
    public void onClipFinished(boolean success) {
        this.owner.track.setId(this.localName);
        if (success) {
            this.owner.track.setCut(true);
        } else {
            MusicTabPresenter.haltPlayer(this.owner.presenter);
        }
        MusicTabPresenter.returnPickedTrackFor(this.owner.presenter, this.owner.track, this.owner.dialog);
    }
}
