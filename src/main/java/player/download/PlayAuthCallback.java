/*
 * Handles the reply to VidAuthLoader's play-auth request. Failures are logged and forwarded to the
 * loader's listener, and on success the result and the original async flag go to the loader's auth
 * flow.
 */
package player.download;

import com.alivc.player.VcPlayerLog;

import d.e.o.util.AsyncRequest;

public class PlayAuthCallback implements AsyncRequest.RequestCallback<String> {
    public final VidAuthLoader owner;
    public final boolean startAsync;

    public PlayAuthCallback(VidAuthLoader vidAuthLoader, boolean startAsync) {
        this.owner = vidAuthLoader;
        this.startAsync = startAsync;
    }

    @Override
    public void onError(int errorCode, String errorMsg, String requestId) {
        VcPlayerLog.d(VidAuthLoader.TAG, "GetPlayAuthRequest onFail: code = " + errorCode);
        if (owner.dataSource != null) {
            owner.dataSource.onFail(errorCode, errorMsg, requestId);
        }
    }

    @Override
    public void onSuccess(String extra, String requestId) {
        VcPlayerLog.d(VidAuthLoader.TAG, "GetPlayAuthRequest success");
        // The first success argument becomes the auth info, and the request id is not passed on.
        VidAuthLoader.startAuthFlow(owner, extra, startAsync);
    }
}
