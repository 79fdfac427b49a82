/*
 * Bridges AudioPlayer events to the picker. Start sets the current item's tab state to 1, pause
 * and stop set it to 0, and progress goes to the view as action 29 with the ratio under
 * EventKeys.progress. onPrepared is forwarded to the PreparedCallback given to startPlaying, and
 * buffering events are ignored.
 */
package app.music.clip;

import app.audio.AudioPlayerCallback;
import app.audio.PreparedCallback;
import app.event.EventKeys;
import app.pool.EventBundle;

public class PlayerListener implements AudioPlayerCallback {
    public final MusicTabPresenter presenter;
    public final PreparedCallback listener;

    public PlayerListener(MusicTabPresenter presenter, PreparedCallback listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onProgress(float progressRatio) {
        if (this.presenter.view != null) {
            // The bundle is pooled and recycled right after test, so the view must not keep
            // it.
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.progress, progressRatio);
            this.presenter.view.test(29, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onPause() {
        MusicTabPresenter.updateTabStatic(this.presenter, 0);
    }

    @Override
    public void onPrepared() {
        // With a null PreparedCallback, preparation has no effect here.
        if (this.listener != null) {
            this.listener.onPrepared();
        }
    }

    @Override
    public void onStart() {
        MusicTabPresenter.updateTabStatic(this.presenter, 1);
    }

    @Override
    public void onStop() {
        MusicTabPresenter.updateTabStatic(this.presenter, 0);
    }
}
