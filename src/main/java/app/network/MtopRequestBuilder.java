/*
 * Configures the request SDK through initSdk, then turns MTRequest objects into
 * RequestBuilderWrapper instances and merges in the body and header entries kept on this builder.
 * initSdk stores the instance that build uses, so initSdk must run before build. getInstance
 * returns one shared builder that the holder class creates lazily, though the public constructors
 * also allow separate builders.
 */
package app.network;

import android.content.Context;

import anet.channel.util.ALog;

import app.util3.AppUtils;

import com.cyrano.common.network.MTRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries added with putBody and putHead stay and are merged into every later build request until
 * removed. Headers have no remove method.
 */
public class MtopRequestBuilder {
    
    Map<String, String> bodyMap;
    Map<String, String> headMap;
    private h.d.h.e_2 mtopInstance;
    
    private static class ConfigHolder {
        private static MtopRequestBuilder sInstance = new MtopRequestBuilder(null);
    }
    
    public MtopRequestBuilder(ConfigMarker marker) {
        this();
    }
    
    public static MtopRequestBuilder getInstance() {
        return ConfigHolder.sInstance;
    }
    
    public MtopRequestBuilder() {}
    
    /** 初始化SDK
     * @param appKey 阿里appKey
     * @param ttid ttid
     * @param env 环境参数
     */
    public MtopRequestBuilder initSdk(
            Context context,
            String appKey,
            String ttid,
            Environment env,
            boolean debug)
    {
        h.a.c.i_2.Me(!debug);
        
        /** 是否打印Mtop日志
         */
        h.a.c.i_2.setPrintLog(debug);
        
        /** 设置Mtop日志级别
         */
        h.a.c.i_2.b(debug ? h.a.c.i_2.a_2.DebugEnable : h.a.c.i_2.a_2.NoneEnable);
        
        // ALog logging follows the same debug flag as the SDK log settings above.
        ALog.setUseTlog(debug);
        ALog.setPrintLog(debug);
        
        /** 获取版本号
         */
        String versionName = AppUtils.getVersion(context);
        
        b.a.c.b_2.Sb(false);
        // The app key and the version read from the context are registered under the same "INNER"
        // key that is later used to create the instance.
        h.d.h.h_2.pb("INNER", appKey);
        h.d.h.h_2.qb("INNER", versionName);
        
        // ONLINE is the default, so a null env or ONLINE both give ONLINE mode; only PREPARE and
        // TEST pick other modes. equals is called on the constant, so a null env cannot throw
        // here.
        h.d.e.c_2 envMode = h.d.e.c_2.ONLINE;
        if(Environment.PREPARE.equals(env)) {
            envMode = h.d.e.c_2.PREPARE;
        } else if(Environment.TEST.equals(env)) {
            envMode = h.d.e.c_2.TEST;
        }
    
        //1. 构建并且获取实例
        h.d.h.e_2 instance = h.d.h.e_2.a("INNER", context, ttid + "@taobao_android_5.0.0");
    
 //      2. 切换环境
        instance.b(envMode);
    
 //      3. 开启log
        instance.Pe(debug);
    
 //      4. 保存实例
        mtopInstance = instance;
        return this;
    }
    
    /** 构建相应指令需要的请求参数
     */
    public RequestBuilderWrapper build(MTRequest mtRequest) {
        // build fails until initSdk has run.
        if(mtopInstance == null) {
            throw new RuntimeException("pls initMtopSDK");
        }
    
        // The stored body and header entries are added to the request on every call; empty or
        // never-created maps are skipped.
        if(bodyMap != null && !bodyMap.isEmpty()){
            mtRequest.addBody(bodyMap);
        }
    
        if(headMap != null && !headMap.isEmpty()){
            mtRequest.addHead(headMap);
        }
        // The version is copied from the request's API version. The data is derived from the body
        // map after the stored entries were merged, so those entries are included.
        mtRequest.setVersion(mtRequest.getApiVersion());
        mtRequest.setData(h.d.l.h_2.Z(mtRequest.getBodyMap()));
        
        return new RequestBuilderWrapper(
        mtopInstance.build(mtRequest, mtopInstance.getTtid())
        .headers(mtRequest.getHeadMap()));
    }
    
    public MtopRequestBuilder putBody(String param, String value){
        if(bodyMap == null) {
            bodyMap = new HashMap<>();
        }
        bodyMap.put(param, value);
        return this;
    }
    
    public MtopRequestBuilder removeBody(String param) {
        if(bodyMap != null) {
            bodyMap.remove(param);
        }
        return this;
    }
    
    public MtopRequestBuilder putHead(String param, String value){
        if(headMap == null) {
            headMap = new HashMap<>();
        }
        headMap.put(param, value);
        return this;
    }
}
