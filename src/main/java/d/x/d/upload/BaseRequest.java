/*
 * Posts a raw byte payload to a URL with HttpURLConnection and returns the HTTP status and
 * response body in a Response. encrypt passes data through unchanged. Every exception in send is
 * printed and swallowed, so a failed call still returns a Response. In that case body is left
 * unset and mCode holds whatever status the connection reports during cleanup.
 */
package d.x.d.upload;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.upload.RequestAdapter;

import app.net.log.Logger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseRequest extends RequestAdapter {
  public BaseRequest(String baseUrl, String cacheDirName) {
    super(baseUrl, cacheDirName);
  }

  @Override
  public DorreRixEnv.Builder.Response send(String url, byte[] data) {
    DorreRixEnv.Builder.Response response = new DorreRixEnv.Builder.Response();
    // code is never reassigned, so serverCode is set to 0 on every response.
    int code = 0;
    HttpURLConnection urlConnection = null;
    OutputStream out = null;
    BufferedInputStream in = null;
    ByteArrayOutputStream bos = null;
    try {
      urlConnection = (HttpURLConnection) new URL(url).openConnection();
      urlConnection.setRequestMethod("POST");
      urlConnection.setDoOutput(true);
      urlConnection.setDoInput(true);
      urlConnection.setConnectTimeout(120000);// 120 秒
      urlConnection.setReadTimeout(120000);// 120 秒
      // Redirects are not followed, so a 3xx reply is reported with its own status rather than the
      // target's.
      urlConnection.setInstanceFollowRedirects(false);
      urlConnection.setRequestProperty("Content-Type", "application/octet-stream;charset=utf-8");
      out = urlConnection.getOutputStream();
      out.write(data);
      out.flush();
      out.close();
      // getResponseCode sends the request and reads the status line. For a status of 400 or above,
      // getInputStream below throws IOException, so body stays unset and only mCode is filled in
      // during cleanup.
      Logger2.d("DorreRix_wa_request_adapter", "post data response code = "+urlConnection.getResponseCode());
      Logger2.d("DorreRix_wa_request_adapter", "post data response message = "+urlConnection.getResponseMessage());
      in = new BufferedInputStream(urlConnection.getInputStream());
      bos = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for (int i = 0; (i = in.read(buffer)) != -1; ) {
        bos.write(buffer, 0, i);
        bos.flush();
      }
      response.body = bos.toByteArray();
      in.close();
      bos.close();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      if (bos != null) {
        try {
          bos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (urlConnection != null) {
        try {
          // Once a status has been read it is cached, so mCode matches the logged code. If no
          // status was ever obtained, this call throws and the Throwable catch keeps send from
          // propagating it.
          response.mCode = urlConnection.getResponseCode();
          response.serverCode = code;
          urlConnection.disconnect();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
    // The body is decoded with the platform default charset only for this log line; a missing body
    // logs as "null".
    Logger2.d("MyApplication", "upload response = "+ (response.body != null ? new String(response.body) : null));
    return response;
  }

  @Override
  public EncryptStruct encrypt(byte[] data) {
    return new EncryptStruct(null, data);
  }
}
