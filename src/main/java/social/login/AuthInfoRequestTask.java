/*
 * Fetches Alipay fast-login auth info from the passport server on the worker thread. On success it
 * chains into AlipayLoginLauncher.loginByAlipay with the returned authInfo. The request is a form
 * POST carrying the partner id, the format, the third-party name and the client info, which may be
 * encrypted. AuthResponseParser parses the JSON reply. Any exception, including a reply that isn't
 * 200, a write failure or bad JSON, ends as a LoginEvent with result 2 posted on the EventBus.
 */
package social.login;

import android.app.Activity;

import com.cyrano.socialsdk.ProxyActivity;

import social.SocialHelper;
import social.SocialSdk;
import social.event.EventBus;
import social.event.LoginEvent;
import social.request.AuthResponseParser;
import social.request.StaticDataCrypto;
import d.r.g.util.Logger2;
import d.r.g.util.StreamUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class AuthInfoRequestTask implements Runnable {

    private final Activity context;
    private final ProxyActivity.AuthListener callback;

    public AuthInfoRequestTask(Activity context, ProxyActivity.AuthListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // request the auth info for the Alipay fast login
            String url = SocialHelper.getPassportUrl() + "login/getThirdPartyFastLoginAuthInfo";
            Logger2.debug("request IDCode, url:%s", url);
            HttpURLConnection connection = SocialHelper.openPostConnection(url);
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            StringBuffer buffer = new StringBuffer();
            // The body starts with "&", giving
            // "&p=<partner>&format=json&thirdPartyName=alipay&clientInfo=<info>".
            buffer.append("&p=").append(SocialSdk.getConfig().getPartnerId());
            buffer.append("&format=").append("json");
            buffer.append("&thirdPartyName=").append("alipay");
            // encryptParam returns the params unchanged until StaticDataCrypto is initialized with
            // a key. After that it returns URL-encoded ciphertext.
            buffer.append("&clientInfo=")
                    .append(StaticDataCrypto.encryptParam(SocialSdk.getConfig().getParams()));
            String form = buffer.toString();
            buffer.delete(0, buffer.length());
            Logger2.debug("request RSA, form:" + form);
            // The form is written as UTF-8 and flushed before getResponseCode, which sends the
            // request and waits for the reply.
            os.write(form.getBytes("UTF-8"));
            os.flush();
            int status = connection.getResponseCode();
            // Only HTTP 200 continues. Any other status is reported as a failed login event.
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                String result = StreamUtils.readString(is, true);
                Logger2.debug("request RSA, result:%s", result);
                JSONObject json = new JSONObject(result);
                AuthResponseParser.AuthResponse response =
                        AuthResponseParser.parseAuthResponse(json);
                // The parsed status and ret code are not consulted here. authInfo is passed on as
                // parsed and is an empty string when the key is missing.
                AlipayLoginLauncher.loginByAlipay(response.authInfo, context, callback);
            } else {
                throw new IOException("unexpected HTTP status " + status);
            }
        } catch (Exception e) {
            Logger2.error(e, "request RSA send failed");
            // Result 2 marks a request failure. It goes to the EventBus listeners, not to the
            // callback.
            EventBus.getInstance().postLoginEvent(new LoginEvent("alipay_fast_login", 2, e));
        }
    }
}
