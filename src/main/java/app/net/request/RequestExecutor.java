/*
 * Runs one Request2 to completion on the calling thread. It takes a client from HttpClientManager,
 * sets timeouts by network type, builds an HttpRequest, executes it and routes the HttpResponse to
 * succeed or fail. Both routes call the request's callback first and then finish, which marks it
 * COMPLETE and removes it from RequestManager's pending list, so the same request can be submitted
 * again. Transport failures go through ofFatal and are therefore marked retryable, unlike the
 * status errors BaseRequest builds.
 */
package app.net.request;

import android.text.TextUtils;

import app.net.io.StreamUtils;
import app.net.log.Logger2;
import app.net.util.NetworkStatus;

import java.io.IOException;

public class RequestExecutor {

    /**
     * Short-circuits: when shouldExecute is false, no executor is created, the state is not reset,
     * and false is returned.
     */
    public static boolean execute(Request2 request) {
        return request.shouldExecute() && new RequestExecutor(request).doExecute();
    }

    public final void fail(int code, String msg) {
        mRequest.onError(RequestError.ofFatal(code, msg));
        finish();
    }

    public final void succeed(byte[] response, int length) {
        mRequest.onResponse(response, length);
        finish();
    }

    public final void finish() {
        mRequest.setState(Request2.State.COMPLETE);
        RequestManager.getInstance().remove(mRequest);
    }

    public Request2 mRequest;

    /**
     * Resets state to INIT so a reused request object starts from the beginning before doExecute
     * moves it to STARTED.
     */
    public RequestExecutor(Request2 request) {
        mRequest = request;
        mRequest.setState(Request2.State.INIT);
    }

    /**
     * 执行请求，在线程中执行
     *
     * @return true if success task started
     */
    public final boolean doExecute() {
        HttpClient httpClient = HttpClientManager.getInstance().getClient();
        if (NetworkStatus.isWifiNetwork()) {
            httpClient.setConnectionTimeout(10000);
            httpClient.setSocketTimeout(10000);
        } else {
            httpClient.setConnectionTimeout(15000);
            httpClient.setSocketTimeout(15000);
        }
        String url = this.mRequest.getServerUrl();
        if (TextUtils.isEmpty(url)) {
            Logger2.e("ALH_NET", "I cannot build the aimed server url, plz make sure your params are valid!!!");
            // Finish before returning so the request leaves the pending list.
            finish();
            return false;
        }

        HttpRequest request = new HttpRequest();
        request.setUrl(url);

        request.setMethod(this.mRequest.getRequestMethod());
        Logger2.i("ALH_NET", "Request Method: " + this.mRequest.getRequestMethod());
        Logger2.i("ALH_NET", "Request Server Url: " + url);

        request.setContentType("application/json");
        request.setContentEncoding("gzip");

        byte[] body = this.mRequest.getBody();
        if (body != null && body.length > 0) {
            request.setBody(body);
            Logger2.i("ALH_NET", "Request Body: " + new String(body));
        }

        // STARTED is what RequestManager.isPending checks first, so a resubmit during the blocking
        // network call is refused.
        mRequest.setState(Request2.State.STARTED);
        HttpResponse response = httpClient.execute(request);
        handleResponse(response);
        // Closing here releases the body stream for non-200 codes; for 200 responses readBytes has
        // already closed it.
        if (response != null) {
            response.close();
        }
        // true means the request was sent, not that it succeeded; the outcome is reported through
        // the callbacks.
        return true;
    }

    /**
     * Only code 200 counts as success. Any other status, including other 2xx codes, fails with the
     * server's message, and a null response is reported as code 404 with message 404.
     */
    public final void handleResponse(HttpResponse response) {
        if (response != null) {
            if (response.code == 200) {
                byte[] bytes = null;
                try {
                    bytes = StreamUtils.readBytes(response.getInputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // readBytes gives null when the body can't be read (a dropped connection): that
                // is a failure, not an empty success.
                if (bytes == null) {
                    fail(response.code, "read body failed");
                    return;
                }
                succeed(bytes, bytes.length);
            } else {
                fail(response.code, response.message);
            }
        } else {
            fail(404, "404");
        }
    }

}
