package com.aliyun.clientinforeport;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Aliyun client-info report SDK's common event parameters
 * (com.aliyun.clientinforeport.AlivcEventPublicParam).
 */
public class AlivcEventPublicParam {
    public enum VideoType {
        vod,
        live
    }

    private final Context context;
    private String requestId = UUID.randomUUID().toString();
    private String module;
    private String subModule;
    private String product;
    private String logStore;
    private String appVersion;
    private String businessId;
    private VideoType videoType;
    private String videoUrl;

    public AlivcEventPublicParam(Context context) {
        this.context = context;
    }

    public String getRequestId() {
        return requestId;
    }

    public void refreshRequestId() {
        requestId = UUID.randomUUID().toString();
    }

    public void setModule(String module) { this.module = module; }
    public void setSubModule(String subModule) { this.subModule = subModule; }
    public void setProduct(String product) { this.product = product; }
    public void setLogStore(String logStore) { this.logStore = logStore; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public void setVideoType(VideoType videoType) { this.videoType = videoType; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("request_id", requestId);
        map.put("module", module);
        map.put("sub_module", subModule);
        map.put("product", product);
        map.put("log_store", logStore);
        map.put("app_version", appVersion);
        map.put("business_id", businessId);
        map.put("video_type", videoType == null ? null : videoType.name());
        map.put("video_url", videoUrl);
        return map;
    }
}
