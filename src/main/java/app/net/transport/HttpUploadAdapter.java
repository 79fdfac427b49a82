/*
 * Sends an already prepared byte payload as an HTTP POST and hands the response body and status
 * code back to the upload SDK. Failures are never thrown; they are printed and leave fields of the
 * returned response unset. encrypt returns the bytes unchanged, and getUuid returns null.
 */
package app.net.transport;

import app.util3.LogUtils2;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.upload.RequestAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUploadAdapter extends RequestAdapter{

    public HttpUploadAdapter(String appId, String appKey) {
        super(appId, appKey);
    }

    @Override
    public DorreRixEnv.Builder.Response send(String url, byte[] body) {
        DorreRixEnv.Builder.Response resp = new DorreRixEnv.Builder.Response();

        HttpURLConnection connection = null;
        OutputStream o = null;
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream out = null;

        try {
            connection = (HttpURLConnection) new URL(
                    url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The request waits up to 15 seconds to connect and 30 seconds to read. Redirects are
            // not followed, so a 3xx reply comes back as is.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(false);

            connection.setRequestProperty("Content-Type",
                    "application/octet-stream;charset=utf-8");
            // The body is written and closed before any response call. getResponseCode then blocks
            // until the server replies.
            o = connection.getOutputStream();
            o.write(body);
            o.flush();
            o.close();

            LogUtils2.debug("post data response code = " + connection.getResponseCode());

            LogUtils2.debug("post data response message = " + connection.getResponseMessage());

            // getInputStream throws for error statuses such as 404. In that case body stays null,
            // but the status code is still read in the finally block.
            inputStream = new BufferedInputStream(
                    connection.getInputStream());
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;

            // Copies the response in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
                out.flush();
            }
            resp.body = out.toByteArray();
            inputStream.close();
            out.close();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (o != null) {
                try {
                    o.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                try {
                    // The code is read after the streams close, so mCode is set even when reading
                    // the body failed. If no reply was ever received, this throws and mCode keeps
                    // its default.
                    resp.mCode = connection.getResponseCode();

                    connection.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The body is decoded with the platform default charset, only for this log line.
        LogUtils2.debug("upload response = " + (resp.body != null ? new String(resp.body) : null));
        return resp;
    }

    @Override
    public EncryptStruct encrypt(byte[] plainText) {
        // Wraps the plain bytes unchanged, with null as the first field.
        return new EncryptStruct(null, plainText);
    }

    @Override
    public String getUuid() {
        return null;
    }
}
