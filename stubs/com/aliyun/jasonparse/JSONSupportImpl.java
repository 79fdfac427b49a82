package com.aliyun.jasonparse;

import com.google.gson.Gson;

/**
 * Stand-in for the Aliyun SDK's JSON helper (not served), backed by Gson.
 */
public class JSONSupportImpl {
    private final Gson gson = new Gson();

    public <T> T readValue(String content, Class<T> type) throws Exception {
        return gson.fromJson(content, type);
    }
}
