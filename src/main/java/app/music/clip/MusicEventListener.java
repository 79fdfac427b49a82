package app.music.clip;

import app.core.PermissionRequestHandler;

/**
 * Turns permission results into view events: finishing sends 57, granted or not, and cancelling
 * sends 58. A denial sends nothing.
 */
public class MusicEventListener implements PermissionRequestHandler.PermissionCallback {
    public final MusicPresenter presenter;

    public MusicEventListener(MusicPresenter musicPresenter) {
        this.presenter = musicPresenter;
    }

    @Override // app.core.PermissionRequestHandler.PermissionCallback
    public void onDenied() {
    }

    @Override // app.core.PermissionRequestHandler.PermissionCallback
    public void onFinished(boolean isAllGranted) {
        this.presenter.dispatcher.test(57, null, null);
    }

    @Override // app.core.PermissionRequestHandler.PermissionCallback
    public void onCancel() {
        this.presenter.dispatcher.test(58, null, null);
    }
}
