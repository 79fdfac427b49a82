/*
 * Singleton that sends ad-material requests: one for the list of a material type and one for a
 * single material's resources. Each call builds the request with the caller's listener and submits
 * it to RequestManager, which delivers the result.
 */
package app.material.request;

import app.ads.api.AdListRequest;
import app.ads.api.AdResourceRequest;
import app.net.request.Listener;
import app.net.request.RequestManager;

public class MaterialRequester {

    private MaterialRequester() {
    }

    /**
     * The instance is created once, by class initialization of the holder, on the first call here.
     */
    public static MaterialRequester getInstance() {
        return SingletonHolder.sInstance;
    }


    /**
     * 获取素材列表
     * @param materialType 传共通的素材类型
     */
    public void requestMaterialList(String materialType, Listener listener){
        AdListRequest adListRequest = new AdListRequest(materialType, listener);
        RequestManager.getInstance().submit(adListRequest);
    }

    /**
     * 获取素材相关资源文件(包含素材的具体信息)
     */
    public void requestMaterial(String materialType, String materialId,Listener listener){
        AdResourceRequest adResourceRequest =new AdResourceRequest(materialType,materialId, listener);
        RequestManager.getInstance().submit(adResourceRequest);
    }

    /**
     * Holder class so the instance is not built until getInstance is first called.
     */
    private static class SingletonHolder {
        public static MaterialRequester sInstance = new MaterialRequester();
    }

}
