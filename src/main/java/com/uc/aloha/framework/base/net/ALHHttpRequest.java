/*
 * Mutable holder for one HTTP request's method, URL, content type, accepted encoding, headers and
 * body. The body can be given as a byte array or as an InputStream. Setters and getters only store
 * and return the fields, which are also public.
 */
package com.uc.aloha.framework.base.net;

import java.io.InputStream;
import java.util.HashMap;

public class ALHHttpRequest {

    public String method;
    public String url;
    public String contentType;
    public String acceptEncoding;
    public InputStream inputStream;
    public byte[] body;
    /**
     * Starts empty and non-null, so headers can be added right away; adding a name twice keeps the
     * last value put.
     */
    public HashMap<String, String> headers = new HashMap<>();


    public void setHttpUrl(String url) {
        this.url = url;
    }

    public void setHttpMethod(String method) {
        this.method = method;
    }

    public void setHttpContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHttpAcceptEncoding(String encoding) {
        this.acceptEncoding = encoding;
    }

    public void addHttpHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public void setHttpBody(byte[] body) {
        this.body = body;
    }

    public void setInputStream(InputStream stream) {
        this.inputStream = stream;
    }

    /**
     * Copies every entry into the existing map and overwrites headers with the same name; a null
     * argument throws NullPointerException from putAll.
     */
    public void addHeaders(HashMap<String, String> headers){
        this.headers.putAll(headers);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEncoding() {
        return acceptEncoding;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this request.
     */
    public HashMap<String, String> getHeader() {
        return headers;
    }
}
