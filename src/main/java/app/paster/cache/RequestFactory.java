/*
 * Singleton that builds a material detail request for one id, submits it to RequestManager at once
 * and returns it so the caller can keep a reference.
 */
package app.paster.cache;

import app.net.request.Listener;
import app.net.request.RequestManager;
import app.download3.MaterialDetailRequest;

//工厂类负责创建请求
public class RequestFactory {

    private static class InstanceHolder {
        public static RequestFactory sInstance = new RequestFactory();
    }

    public static RequestFactory getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 创建并提交请求
     * @param itemId 查询的素材ID
     * @param listener 请求的监听者
     * @return 已提交的请求
     */
    public MaterialDetailRequest createRequest(String itemId, boolean ignoreExisting, Listener listener) {
        // The second constructor argument is always true here. ignoreExisting comes from the
        // caller, and createDefaultRequest passes false.
        MaterialDetailRequest request = new MaterialDetailRequest(itemId, true, ignoreExisting, listener);
        RequestManager.getInstance().submit(request);
        return request;
    }

    public MaterialDetailRequest createDefaultRequest(String itemId, Listener listener) {
        return createRequest(itemId, false, listener);
    }
}
