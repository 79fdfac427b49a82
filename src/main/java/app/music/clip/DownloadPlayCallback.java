/*
 * Handles the material-by-id reply for a remote track the user tapped in openTrackAt. The parsed
 * download URL is stored on the track. Playback then starts only if the same list position and tab
 * are still selected, so a slow reply for an earlier tap cannot play over a newer choice.
 */
package app.music.clip;

import android.text.TextUtils;

import app.effect.model.MusicMaterial;
import app.event.EventKeys;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;
import app.pool.EventBundle;
import app.preload.parser.MaterialListParser;
import app.tracking.VideoReport;

public class DownloadPlayCallback implements Listener<String> {
    public final MusicTabPresenter presenter;
    public final int position;
    public final MusicMaterial track;
    public final int tabId;

    public DownloadPlayCallback(MusicTabPresenter presenter, MusicMaterial track, int position, int tabId) {
        this.presenter = presenter;
        this.track = track;
        this.position = position;
        this.tabId = tabId;
    }

    @Override
    public void onResult(Result<String> result) {
        if (result != null) {
            this.track.setDownloadUrl(MaterialListParser.parseDownloadUrl(result.getResult()));
            // position and tabId were captured when the request was sent. Any mismatch means the
            // selection moved, so the item is only reset to state 0.
            if (this.presenter.view.getSelectedPosition() == this.position && this.presenter.view.getCurTabId() == this.tabId) {
                // If the player already has this URL as its source, action 34 resumes it instead
                // of restarting. Otherwise action 33 starts it, with PrepareListener as the
                // prepared callback.
                if (this.presenter.player == null || TextUtils.isEmpty(this.presenter.player.getDataSource()) || !this.presenter.player.getDataSource().equals(this.track.getDownloadUrl())) {
                    EventBundle bundle = EventBundle.obtain();
                    bundle.put(EventKeys.data, this.track.getDownloadUrl());
                    bundle.put(EventKeys.ID, this.track.getId());
                    bundle.put(EventKeys.callback, new PrepareListener(this));
                    this.presenter.isEquivalent(33, bundle, null);
                    // The pooled bundle is recycled as soon as isEquivalent returns, so the
                    // handler must read it synchronously.
                    bundle.recycle();
                    VideoReport.reportMusicPlay(this.track.getId());
                } else {
                    this.presenter.isEquivalent(34, null, null);
                    return;
                }
            } else {
                MusicTabPresenter.updateTabStatic(this.presenter, 0);
                return;
            }
        } else {
            // A null result, like a request error, leaves the item in state 0.
            MusicTabPresenter.updateTabStatic(this.presenter, 0);
        }
    }

    @Override
    public void onError(RequestError error) {
        MusicTabPresenter.updateTabStatic(this.presenter, 0);
    }
}
