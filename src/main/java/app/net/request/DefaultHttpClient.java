package app.net.request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The REST framework's HttpClient over okhttp. One instance serves one request execution; they
 * share a connection pool. The application installs it with
 * {@code HttpClientManager.getInstance().setProvider(DefaultHttpClient::new)}.
 * A failed connection gives null, which RequestExecutor reports as a failure.
 */
public class DefaultHttpClient implements HttpClient {
    private static final OkHttpClient BASE = new OkHttpClient();

    private int connectTimeout = 15000;
    private int socketTimeout = 15000;

    @Override
    public HttpResponse execute(HttpRequest request) {
        OkHttpClient client = BASE.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> h : request.getHeader().entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        if (request.contentEncoding != null) {
            builder.header("Content-Encoding", request.contentEncoding);
        }
        String method = request.getMethod() == null ? "GET" : request.getMethod().toUpperCase();
        RequestBody body = null;
        if (request.getBody() != null || "POST".equals(method) || "PUT".equals(method)) {
            MediaType type = request.getContentType() == null ? null : MediaType.parse(request.getContentType());
            body = RequestBody.create(type, request.getBody() == null ? new byte[0] : request.getBody());
        }
        try {
            builder.method(method, body);
            Response response = client.newCall(builder.build()).execute();
            HttpResponse result = new HttpResponse();
            result.setCode(response.code());
            result.setMessage(response.message());
            for (String name : response.headers().names()) {
                result.addHeader(name, response.header(name));
            }
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                result.setContentLength(responseBody.contentLength());
                MediaType type = responseBody.contentType();
                result.setContentType(type == null ? null : type.toString());
                result.setInputStream(responseBody.byteStream());
            }
            return result;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void setConnectionTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    @Override
    public void setSocketTimeout(int timeout) {
        this.socketTimeout = timeout;
    }
}
