/*
 * Static helpers for the social SDK's network work: opening form POST connections, fetching and
 * preparing thumbnail bitmaps, posting third-party logins to the worker thread, and choosing the
 * passport base URL. getPassportUrl and LoginTask read the current SocialSdk config, which falls
 * back to defaults when none was set.
 */
package social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.cyrano.socialsdk.ProxyActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import social.request.ThreadDispatcher;
import app.util3.AppUtils;
import d.r.g.util.BitmapUtils;
import d.r.g.util.Logger2;

public class SocialHelper {

    /**
     * Only prepares the connection; the caller writes the form body and reads the reply.
     * Connecting and reading each give up after 8000 ms.
     */
    public static HttpURLConnection openPostConnection(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(8000);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return conn;
    }

    /**
     * Returns null for any status other than 200 or on any exception. The stream is closed in
     * finally on every path.
     */
    public static Bitmap downloadBitmap(String url) {
        InputStream is = null;
        Bitmap bmp = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            Logger2.debug("=========download [" + code + "]=========");
            if (code == 200) {
                is = conn.getInputStream();
                bmp = BitmapUtils.decode(is);
            }
        } catch (Exception e) {
            Logger2.error(e, "=========download failed=========");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bmp;
    }

    /**
     * Returns at once, while the login runs on the WORKER thread and the listener is called there.
     */
    public static void loginWithThirdParty(String thirdPartyName, String openId, String token, ProxyActivity.AuthListener listener) {
        ThreadDispatcher.post(ThreadDispatcher.WORKER, new LoginTask(thirdPartyName, openId, token, listener));
    }


    /**
     * A usable download is downsampled to dim and the original recycled; otherwise the app's
     * default thumb is used. The chosen bitmap is recycled after tinting, so only the white-tinted
     * result reaches the caller.
     */
    public static Bitmap loadThumb(Context context, String url, int dim) {
        Bitmap thumb = null;
        Bitmap raw = SocialHelper.downloadBitmap(url);
        if (!BitmapUtils.isNullOrRecycled(raw)) {
            thumb = BitmapUtils.downsample(raw, dim);
            raw.recycle();
        } else {
            thumb = AppUtils.defaultThumb(context);
        }
        Bitmap tinted = BitmapUtils.tint(thumb, Color.WHITE);
        thumb.recycle();
        return tinted;
    }


    private final static String passportTest = "https://test-passport.example/";
    private final static String passportRel = "https://passport.example/";
    private final static String passportPub = "https://pub.passport.example/";

    public static String getPassportUrl() {
        String url = SocialSdk.getConfig().getPassportUrl();
        // A passport URL set in the config (runs and tests) replaces the mode's host.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // Any mode other than REL or PUB, including TES or null, falls back to the test host.
        // Without init, the default config has mode TES and no override, so the test host is used.
        SocialConfig.Mode mode = SocialSdk.getConfig().getMode();
        if (SocialConfig.Mode.REL.equals(mode)) {
            url = passportRel;
        } else if (SocialConfig.Mode.PUB.equals(mode)) {
            url = passportPub;
        } else {
            url = passportTest;
        }
        return url;
    }
}
