/*
 * Prepared callback for local-tab playback. Once the player is prepared, it resets the current
 * item's tab state to 0 and sends view action 28.
 */
package app.music.clip;

import app.audio.PreparedCallback;

public class CopyPlayCallback implements PreparedCallback {
    public final MusicTabPresenter presenter;

    public CopyPlayCallback(MusicTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrepared() {
        MusicTabPresenter.updateTabStatic(this.presenter, 0);
        if (this.presenter.view != null) {
            this.presenter.view.test(28, null, null);
        }
    }
}
