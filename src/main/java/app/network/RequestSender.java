package app.network;

import anet.channel.request.Request;

import java.util.concurrent.Future;

/**
 * Hooks into request sending: a passes the listener's request through the interceptor when one is
 * set, then sends it with a ForwardingListener that reports response codes and retcodes to the
 * callback. Both hooks are optional and are read when each request is sent or answered.
 */
public class RequestSender implements b.a.h.b_2 {
    
    private RequestInterceptor interceptor;
    private ResultCallback callback;
    
    /**
     * Static accessor used by ForwardingListener; it returns null when no callback was set.
     */
    public static ResultCallback getCallback(RequestSender sender) {
        return sender.callback;
    }
    
    public static RequestSender create() {
        return new RequestSender();
    }
    
    public RequestSender setInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }
    
    public RequestSender setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }
    
    @Override
    public Future a(b.a.h.b_2.a_2 listener) {
        Request request = listener.request();
        if(interceptor != null) {
            request = interceptor.intercept(request);
        }
        return listener.a(request, new ForwardingListener(this, listener));
    }
    
    public interface ResultCallback {
        void onRetCode(int respCode, String retCode);
    }
    
    public interface RequestInterceptor {
        Request intercept(Request request);
    }
}
