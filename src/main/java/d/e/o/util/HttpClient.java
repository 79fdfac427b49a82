/*
 * Wraps one URL for GET calls over HttpURLConnection with 10-second timeouts. doGet opens a
 * connection and stores it in a field so that stop, called on another thread, can disconnect it.
 * It then reads the whole body as UTF-8 and clears the field when done. execute, getResponse and
 * readBody all run doGet on the stored url, and after stop each later doGet throws IOException
 * before connecting.
 */
package d.e.o.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A cancellable GET. A 2xx answer returns the body; any other status returns
 * {"StatusCode": code, "ResponseStr": body}, which the requests read as a server error.
 * stop() disconnects a call in progress.
 */
public class HttpClient {
    public final String url;
    private volatile HttpURLConnection connection;
    private volatile boolean stopped;

    public HttpClient(String url) {
        this.url = url;
    }

    public String doGet(String url) throws IOException {
        if (stopped) {
            throw new IOException("stopped");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Stored before any network work so stop can reach a call in progress; volatile makes the
        // write visible to the stopping thread.
        connection = conn;
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            // Non-2xx statuses read the error stream, which may be null; readAll then yields an
            // empty string.
            InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
            String body = readAll(in);
            if (code >= 200 && code < 300) {
                return body;
            }
            // Example: a 404 with body "not found" returns {"StatusCode":404,"ResponseStr":"not
            // found"}. HTTP errors don't throw, so callers tell them apart by these keys.
            JSONObject error = new JSONObject();
            try {
                error.put("StatusCode", code);
                error.put("ResponseStr", body);
            } catch (Exception ignored) {
            }
            return error.toString();
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    public String execute() throws IOException {
        return doGet(url);
    }

    public String getResponse() throws IOException {
        return doGet(url);
    }

    public String readBody() throws IOException {
        return doGet(url);
    }

    /**
     * The volatile field is read once into a local, so it can't turn null between the check and
     * disconnect.
     */
    public void stop() {
        stopped = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
