/*
 * Fills in a missing download URL for a picked track. The reply is parsed into the track's URL,
 * and handling continues with resolveAndPlay, which cuts a cached file or downloads it first. A
 * null result or a request error ends the pick by dismissing the dialog.
 */
package app.music.clip;

import android.app.Dialog;

import app.effect.model.MusicMaterial;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;
import app.preload.parser.MaterialListParser;

public class UrlFetchCallback implements Listener<String> {
    public final Dialog dialog;
    public final MusicMaterial track;
    public final MusicTabPresenter presenter;

    public UrlFetchCallback(MusicTabPresenter presenter, MusicMaterial track, Dialog dialog) {
        this.presenter = presenter;
        this.track = track;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Result<String> result) {
        if (result != null) {
            this.track.setDownloadUrl(MaterialListParser.parseDownloadUrl(result.getResult()));
            MusicTabPresenter.playResolved(this.presenter, this.track, this.dialog);
            return;
        }
        this.dialog.dismiss();
    }

    @Override
    public void onError(RequestError error) {
        this.dialog.dismiss();
    }
}
