package com.umeng.message.entity;

import org.json.JSONObject;

/** Stand-in for the Umeng push SDK's message entity (not served by any registry): wraps the raw JSON. */
public class UMessage {

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
