/*
 * Holds a canned API response: a status code, header value lists keyed by name, and raw body
 * bytes.
 */
package app.api.model;

import java.util.List;
import java.util.Map;

public class MockResponse {
    public String api;
    public int statusCode;
    public Map<String, List<String>> headers;
    public byte[] byteData;

    @Override
    public String toString() {
        return "MockResponse{" +
                "api='" + api + '\'' +
                ", statusCode=" + statusCode +
                ", headers=" + headers +
                ", byteData=" + new String(byteData) +
                '}';
    }
}
