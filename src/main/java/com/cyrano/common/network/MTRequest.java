package com.cyrano.common.network;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * An MTOP request built in a chain: MTRequest.create(api).addBody(key, value)...setApiVersion(v).
 * Body values are sent as strings; the request builder turns the body map into the request data
 * and sends the head map as extra headers. The API version is "1.0" unless set.
 */
public class MTRequest extends MtopRequest {

    private final Map<String, String> bodyMap = new HashMap<>();
    private final Map<String, String> headMap = new HashMap<>();
    private String apiVersion = "1.0";

    public static MTRequest create(String apiName) {
        MTRequest request = new MTRequest();
        request.setApiName(apiName);
        return request;
    }

    /** A null key or value leaves the body unchanged. */
    public MTRequest addBody(String key, Object value) {
        if (key != null && value != null) {
            bodyMap.put(key, String.valueOf(value));
        }
        return this;
    }

    public MTRequest addBody(Map<String, String> body) {
        if (body != null) {
            bodyMap.putAll(body);
        }
        return this;
    }

    public MTRequest addHead(Map<String, String> head) {
        if (head != null) {
            headMap.putAll(head);
        }
        return this;
    }

    public MTRequest setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public Map<String, String> getBodyMap() {
        return bodyMap;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }
}
