/*
 * Last stage of the VOD chain: it passes the media info outcome to the source's relay listener,
 * which reaches the caller's listener.
 */
package media.play.source.vod;

import media.play.source.PlaySource;

public class PlayCallback implements PlaySource.Callback {

    private final VodPlaySource vodPlaySource;

    public PlayCallback(VodPlaySource vodPlaySource) {
        this.vodPlaySource = vodPlaySource;
    }

    @Override
    public void onSuccess(String msg) {
        // Every accessor used here returns defaultListener, so the null check and the call concern
        // the same relay.
        if (VodPlaySource.getPlayListener(vodPlaySource) == null) {
            return;
        } else {
            VodPlaySource.getSuccessListener(vodPlaySource).onSuccess(msg);
        }
    }

    @Override
    public void onError(int code, String msg, String requestId) {
        if (VodPlaySource.getErrorListener(vodPlaySource) == null) {
            return;
        } else {
            VodPlaySource.getErrorForwardListener(vodPlaySource).onError(code, msg, requestId);
        }
    }

}
