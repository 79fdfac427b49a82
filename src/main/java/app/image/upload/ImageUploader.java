/*
 * Uploads a bitmap as a JPEG wrapped in a hand-built multipart/form-data body, POSTed to the
 * static host, and returns the "img_id" the server sends back. upload takes the URL from buildUrl
 * and the bytes from getBodyBytes, sends them with the shared client, and hands the response
 * stream to parseImageId. The host is static, so setHost changes the target for every instance's
 * later uploads. Any failure along the way ends in null rather than an exception.
 */
package app.image.upload;

import android.graphics.Bitmap;

import app.net.io.StreamUtils;
import app.net.request.HttpClientManager;
import app.net.request.HttpRequest;
import app.net.request.HttpResponse;
import app.net.request.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class ImageUploader {

    /**
     * The same constant goes into the Content-Type header and into the body's delimiter lines, so
     * the server can find where the part starts and ends.
     */
    private static final String BOUNDARY = "----------izQ290kHh6g3Yn2IeyJCoc";
    /** The upload server; the app's settings may point it at another one, such as this machine. */
    private static String host = "https://image-upload.example";
    public Bitmap mBitmap;
    public String picPrefix = "pic";

    public static void setHost(String baseUrl) {
        host = baseUrl;
    }

    public ImageUploader(Bitmap bmp) {
        mBitmap = bmp;
    }

    /**
     * size is an out-parameter: size[0] receives the body's byte count only when the body was
     * built and the array has at least one slot; otherwise it is left untouched.
     */
    public String upload(long[] size, String token) {
        HttpRequest request = new HttpRequest();
        request.setMethod("POST");
        request.setUrl(buildUrl(token));
        request.setContentType("multipart/form-data; boundary=" + BOUNDARY);
        request.addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        request.addHeader("Content-Disposition", "form-data; name=\"file\"");

        byte[] body = getBodyBytes();
        if (body != null && size != null && size.length > 0) {
            size[0] = body.length;
        }
        request.setBody(body);

        HttpClient client = HttpClientManager.getInstance().getClient();
        HttpResponse response = null;
        try {
            response = client.execute(request);
            return parseImageId(response.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // response stays null when execute throws, so it is closed only if one came back.
            if (response != null) {
                response.close();
            }
        }

        return null;
    }

    public final byte[] getBodyBytes() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            // Multipart part: boundary header, JPEG data, closing boundary
            StringBuffer head = new StringBuffer();
            head.append("--").append(BOUNDARY).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"file\"").append("\r\n");
            head.append("Content-Type: multipart/form-data; boundary=").append(BOUNDARY).append("\r\n");
            head.append("\r\n");

            os.write(head.toString().getBytes());
            // The JPEG bytes go straight after the blank line that ends the part headers, at full
            // quality 100.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            StringBuffer tail = new StringBuffer();
            // The trailing "--" after the boundary marks the end of the whole multipart body.
            tail.append("\r\n--").append(BOUNDARY).append("--\r\n");
            os.write(tail.toString().getBytes());
            os.flush();
            return os.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(os);
        }
        return null;
    }

    public final String buildUrl(String token) {
        StringBuilder builder = new StringBuilder();
        // The millisecond timestamp makes each saved file name distinct, e.g. picPrefix "pic" at
        // time 1000 gives "pic1000.jpg"; the token is placed raw in the path.
        builder.append(host).append("/r/").append(token).append("/;0,,?save=aloha_video_pic,").append(picPrefix).append(System.currentTimeMillis()).append(".jpg&info=1,1,1");
        return builder.toString();
    }

    public final String parseImageId(InputStream input) {
        try {
            String result = StreamUtils.readString(input);
            JSONObject json = new JSONObject(result);
            // optString gives "" rather than null when "img_id" is absent, so null here means the
            // body was unreadable or not JSON.
            return json.optString("img_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
