/*
 * Forwards an inner source's error and success unchanged to the callback given at construction. It
 * calls that callback without a null check, so the callback must be non-null.
 */
package app.player.playauth;

import media.play.source.PlaySource;

/**
 * 代理监听器
 **/
class PlayAuthDelegate implements PlaySource.Callback {
    private final AuthInfoFlow flow;
    private final PlaySource.Callback callback;

    PlayAuthDelegate(AuthInfoFlow flow, PlaySource.Callback callback) {
        this.flow = flow;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String msg, String requestId) {
        callback.onError(code, msg, requestId);
    }

    @Override
    public void onSuccess(String requestId) {
        callback.onSuccess(requestId);
    }
}
