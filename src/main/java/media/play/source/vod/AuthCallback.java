/*
 * Receives the outcome of loading the play auth: a success starts the media info fetch, and an
 * error goes to the source's relay listener.
 */
package media.play.source.vod;

import media.play.source.PlaySource;

public class AuthCallback implements PlaySource.Callback {

    private final VodPlaySource vodPlaySource;

    public AuthCallback(VodPlaySource vodPlaySource) {
        this.vodPlaySource = vodPlaySource;
    }

    @Override
    public void onSuccess(String msg) {
        VodPlaySource.triggerFetch(vodPlaySource);
    }

    @Override
    public void onError(int code, String msg, String requestId) {
        // Both accessors return the same defaultListener, so the check and the forward concern one
        // object.
        if (VodPlaySource.getAuthListener(vodPlaySource) == null) {
            return;
        } else {
            VodPlaySource.getMediaInfoListener(vodPlaySource).onError(code, msg, requestId);
        }
    }

}
