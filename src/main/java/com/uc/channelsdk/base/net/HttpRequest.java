package com.uc.channelsdk.base.net;

/**
 * One HTTP call of the SDK: method GET (0) or POST (1, with a JSON body).
 */
public final class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    public final String url;
    public final int method;
    public String body;
    public int priority;

    public HttpRequest(String url, int method) {
        this.url = url;
        this.method = method;
    }
}
