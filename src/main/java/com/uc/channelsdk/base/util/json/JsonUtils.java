package com.uc.channelsdk.base.util.json;

import com.google.gson.Gson;

/**
 * JSON of the protocol beans: public fields by name, null fields left out.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Throws on malformed input; callers catch and report.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
