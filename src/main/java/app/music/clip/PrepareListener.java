/*
 * Prepared callback for remote playback started by DownloadPlayCallback. Reaching the presenter
 * through its owner, it resets the tab state to 0 and sends view action 28, as CopyPlayCallback
 * does.
 */
package app.music.clip;

import app.audio.PreparedCallback;

public class PrepareListener implements PreparedCallback {
    public final DownloadPlayCallback owner;

    public PrepareListener(DownloadPlayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared() {
        MusicTabPresenter.updateTabStatic(this.owner.presenter, 0);
        if (this.owner.presenter.view != null) {
            this.owner.presenter.view.test(28, null, null);
        }
    }
}
