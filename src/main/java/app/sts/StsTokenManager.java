/*
 * Keeps one process-wide StsTokenInfo and refreshes it through an MTRequest. TokenRefreshListener
 * writes the result into that same object, and getToken returns it whether or not a refresh was
 * started.
 */
package app.sts;

import com.cyrano.common.network.MTRequest;

import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;

/**
 * 获取STS Token的管理类
 */
public class StsTokenManager {
    private final StsTokenInfo tokenInfo;

    /**
     * Static accessor that lets TokenRefreshListener reach the private instance it updates.
     */
    public static StsTokenInfo getTokenInfo(StsTokenManager manager) {
        return manager.tokenInfo;
    }

    /**
     * The holder class builds INSTANCE when getInstance first loads it.
     */
    public static StsTokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StsTokenManager() {
        tokenInfo = StsTokenInfo.create();
    }

    /**
     * Token无效时发起刷新，返回当前Token
     */
    public StsTokenInfo getToken() {
        // The refresh is started with a null callback, so nothing reports its outcome here, and
        // the caller gets whatever fields the shared object holds at return.
        if (tokenInfo.isInvalid()) {
            requestToken(null);
        }
        return tokenInfo;
    }

    /**
     * 请求刷新STS Token
     */
    public void requestToken(TokenCallback listener) {
        MTRequest request = MTRequest.create("mtop.busway.video.video.getStsToken");
        RequestBuilderWrapper wrapper = MtopRequestBuilder.getInstance().build(request);
        wrapper.addListener(new TokenRefreshListener(this, listener));
        wrapper.request();
    }

    private static class InstanceHolder {
        private static final StsTokenManager INSTANCE = new StsTokenManager();
    }
}
