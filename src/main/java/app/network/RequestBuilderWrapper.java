package app.network;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Chains request settings onto the wrapped builder, with each setter returning this. addListener
 * wraps the listener in a ListenerBridge so its callbacks run on the main thread, and both request
 * methods call useWua before sending.
 */
public class RequestBuilderWrapper {
    
    protected h.d.h.g_2 builder;
    
    public RequestBuilderWrapper(h.d.h.g_2 builder) {
        this.builder = builder;
    }
    
    /**
     * 设置请求方法
     */
    public RequestBuilderWrapper setMethod(h.d.e.f_2 requestMethod) {
        builder.reqMethod(requestMethod);
        return this;
    }
    
    /**
     * 添加网络请求回调
     */
    public RequestBuilderWrapper addListener(h.d.c.j_2 listener) {
        builder.addListener(new ListenerBridge(listener));
        return this;
    }
    
    /** 发起异步请求并返回其Call
     */
    public h.e.c_2 request() {
        return builder.useWua().asyncRequest().getCall();
    }
    
    /**
     * 发起同步网络请求
     */
    public MtopResponse syncRequest() {
        return builder.useWua().syncRequest();
    }
    
}
