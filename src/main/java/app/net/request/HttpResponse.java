/*
 * Mutable result of HttpClient.execute: status code and message, headers, content metadata and the
 * open body stream. RequestExecutor reads the body and then releases it with close, which
 * tolerates a null stream.
 */
package app.net.request;

import app.net.io.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;

public class HttpResponse {

    public int code;

    public String message;

    public HashMap<String, String> headers;

    public String contentType;

    public long contentLength;

    public InputStream inputStream;

    public HttpResponse() {
        headers = new HashMap<>();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void close() {
        StreamUtils.closeQuietly(inputStream);
    }

    public InputStream getInputStream() {
        return inputStream;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Accepts the whole 2xx range, so 204 counts as successful. RequestExecutor does not call this
     * and checks code == 200 directly.
     */
    public boolean isSuccessful(){
        return 200 <= code && code < 300;
    }
}
