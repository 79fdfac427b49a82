/*
 * Turns the play-credential request's string result into a PlaySource callback. On success it
 * stores the credential on the owning AuthInfoFlow and then reports success. On error it logs and
 * forwards the code, message and request id. Either notification is skipped when no callback was
 * given.
 */
package app.player.playauth;

import com.alivc.player.VcPlayerLog;

import media.play.source.PlaySource;
import d.e.o.util.AsyncRequest;

/**
 * 播放凭证请求回调：保存凭证并转发结果
 **/
class AuthInfoCallback implements AsyncRequest.RequestCallback<String> {
    private final AuthInfoFlow flow;
    private final PlaySource.Callback callback;

    AuthInfoCallback(AuthInfoFlow flow, PlaySource.Callback callback) {
        this.flow = flow;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String error, String requestId) {
        VcPlayerLog.e(AuthInfoFlow.getLogTag(), "requestAuthInfo fail : code = " + code + ", msg = " + error);
        if (callback != null) {
            callback.onError(code, error, requestId);
        }
    }

    @Override
    public void onSuccess(String info, String requestId) {
        // Must be stored before callback.onSuccess, because the callback that request() installs
        // calls fetchInfo at once, and fetchInfo reads authInfo as the stream definition.
        flow.authInfo = info;
        if (callback != null) {
            callback.onSuccess(requestId);
        }
    }
}
