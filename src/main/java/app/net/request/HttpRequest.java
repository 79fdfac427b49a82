package app.net.request;

import java.util.HashMap;

/**
 * Plain holder passed to HttpClient.execute; fields are public and may also be set directly.
 */
public class HttpRequest {
    public String url; // request url
    public String method; // http request method
    public String contentType; // Content-Type of request body
    public String contentEncoding; // Content-Encoding of request body
    /**
     * Created in the constructor, so it is never null unless reassigned. Adding the same key again
     * replaces the value.
     */
    public HashMap<String, String> header; // request Header Args
    /**
     * Stays null when the request has no body; RequestExecutor sets it only for non-empty bodies.
     */
    public byte[] body; // POST request body

    public HttpRequest() {
        header = new HashMap<>();
    }

    public void setUrl(String urlString) {
        this.url = urlString;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void addHeader(String key, String value) {
        header.put(key, value);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

}
