/*
 * Status code and UTF-8 body text of one SDK HTTP call.
 */
package com.uc.channelsdk.base.net;

public final class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
