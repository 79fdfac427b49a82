/*
 * Runnable posted by BaseRequest.notifyError that logs the failure, attaches the request to the
 * error and hands it to the request's listener. If buildUrl throws or gives an unparsable URL, the
 * Host line is left out and only the reason is logged.
 */
package app.net.request;

import android.util.Log;

import java.net.URL;

public class ErrorNotifier implements Runnable {
    public final BaseRequest request;
    public final RequestError reason;

    public ErrorNotifier(BaseRequest request, RequestError reason) {
        this.request = request;
        this.reason = reason;
    }

    @Override
    public void run() {
        StringBuilder builder = new StringBuilder();
        try {
            URL url = new URL(request.buildUrl());
            builder.append("Host : ").append(url.getHost() + url.getPath()).append('\r').append('\n');
        } catch (Throwable e) {
            e.printStackTrace();
        }
        builder.append("Reason : ").append(reason.toString());
        Log.e("ALH_NET", builder.toString());
        reason.setRequest(request);
        BaseRequest.getListener(request).onError(reason);
    }
}
