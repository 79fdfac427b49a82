/*
 * Both parts are created with the message and never replaced, so callers fill them through the
 * getters.
 */
package app.local.model;

import java.util.HashMap;

/**
 * 一条缓存消息：普通字段 body 和聚合部分 payload。
 */
public class Message {
    public final HashMap<String, String> body = new HashMap<String, String>();
    public final Payload payload = new Payload();

    public HashMap<String, String> getBody() {
        return body;
    }

    public Payload getPayload() {
        return payload;
    }
}
