package app.publish.effectmenu;

import app.video.template.StateListener;

/**
 * Once the login step ends (onDestroy), it routes into startPublish: the blur check, then the
 * network checks, before upload.
 */
public class ShowCallback implements StateListener {
    public final MenuPresenter presenter;

    public ShowCallback(MenuPresenter presenter) {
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
            MenuPresenter.panelOf(presenter).startPublish();
    }
}
