/*
 * Finishes a cut started by cutAndSave. On success the track is marked as cut, and on failure
 * playback is stopped. In both cases the track goes back to the host through returnPickedTrack,
 * which also dismisses the dialog.
 */
package app.music.clip;

import android.app.Dialog;

import app.effect.model.MusicMaterial;

public class ClipSaveCallback implements MusicTabPresenter.ClipResultListener {
    public final MusicMaterial track;
    public final Dialog dialog;
    public final MusicTabPresenter presenter;

    public ClipSaveCallback(MusicTabPresenter presenter, MusicMaterial track, Dialog dialog) {
        this.presenter = presenter;
        this.track = track;
        this.dialog = dialog;
    }

    @Override
    public void onClipFinished(boolean success) {
        if (success) {
            this.track.setCut(true);
        } else {
            MusicTabPresenter.haltPlayer(this.presenter);
        }
        MusicTabPresenter.returnPickedTrackFor(this.presenter, this.track, this.dialog);
    }
}
