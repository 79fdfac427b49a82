package app.publish.effectmenu;

import app.video.template.StateListener;

/**
 * Once the login step ends (onDestroy), it routes into saveDraft, which imports the video as a draft
 * and skips the publish checks.
 */
public class RefreshCallback implements StateListener {
    public final MenuPresenter presenter;

    public RefreshCallback(MenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReady() {
        MenuPresenter.dispatchPrimaryActionOf(presenter);
    }

    @Override
    public void onPause() {
        MenuPresenter.dispatchSecondaryActionOf(presenter);
    }

    @Override
    public void onDestroy() {
        if (MenuPresenter.panelOf(presenter) != null)
            MenuPresenter.panelOf(presenter).saveDraft();
    }
}
