/*
 * Exchanges a third-party identity for a passport login on whatever thread runs it;
 * SocialHelper.loginWithThirdParty posts it to the worker thread. It posts a form with the partner
 * id and encrypted identity fields, parses the JSON reply and reports the outcome as a LoginEvent.
 * The listener is therefore called on that same thread. With a null listener, outcomes are only
 * logged.
 */
package social;

import com.cyrano.socialsdk.ProxyActivity;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

import social.event.LoginEvent;
import social.request.AuthResponseParser;
import social.request.StaticDataCrypto;
import d.r.g.util.Logger2;
import d.r.g.util.StreamUtils;

public final class LoginTask implements Runnable {

    private final String thirdPartyName;
    private final String openId;
    private final String token;
    private final ProxyActivity.AuthListener callback;

    public LoginTask(String thirdPartyName, String openId, String token, ProxyActivity.AuthListener callback) {
        this.thirdPartyName = thirdPartyName;
        this.openId = openId;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String url = SocialHelper.getPassportUrl() + "login/loginWithThirdPartyAccount";
            Logger2.debug("login 3party, url:%s", url);
            HttpURLConnection conn = SocialHelper.openPostConnection(url);
            DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
            final StringBuffer sb = new StringBuffer();
            sb.append("&p=").append(SocialSdk.getConfig().getPartnerId());
            sb.append("&format=").append("json");
            sb.append("&v=").append(2);
            sb.append("&thirdPartyName=").append(thirdPartyName);
            // The open id, token and client info go through StaticDataCrypto, while the partner
            // id, format, version and provider name are sent as given.
            sb.append("&openId=").append(StaticDataCrypto.encryptParam(openId));
            sb.append("&thirdPartyToken=").append(StaticDataCrypto.encryptParam(token));
            // Client info is the JSON text of the builder's params, fixed at the moment the config
            // was built.
            sb.append("&clientInfo=").append(StaticDataCrypto.encryptParam(SocialSdk.getConfig().getParams()));
            String form = sb.toString();
            sb.delete(0, sb.length());
            Logger2.debug("login 3party, form:" + form);
            writer.write(form.getBytes("UTF-8"));
            writer.flush();
            // Reading the response code completes the request, and only a 200 leads to parsing the
            // body.
            final int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                String json = StreamUtils.readString(is, true);
                Logger2.debug("login 3party, result:%s", json);
                JSONObject obj = new JSONObject(json);
                final AuthResponseParser.AuthResponse result = AuthResponseParser.parseAuthResponse(obj);
                // Status 0 means success and is reported with code 0 and both tokens. Any other
                // status passes on the server's code, with its error message wrapped in an
                // exception.
                if (result.status == 0) {
                    Logger2.debug("login 3party, token received");
                    if (callback != null) {
                        callback.onAuthResult(new LoginEvent(thirdPartyName, 0, result.token, result.extToken));
                    }
                } else {
                    if (callback != null) {
                        Logger2.debug("login 3party failed");
                        callback.onAuthResult(new LoginEvent(thirdPartyName, result.code, new Exception(result.error)));
                    }
                }
            } else {
                // A non-200 reply uses the HTTP status itself as the event code, for example 500.
                if (callback != null) {
                    Logger2.debug("login 3party failed:" + code);
                    callback.onAuthResult(new LoginEvent(thirdPartyName, code, new Exception("http error")));
                }
            }
        } catch (Exception e) {
            // Any thrown error, from connecting through JSON parsing, is reported with code 2 and
            // the exception itself.
            Logger2.error(e, "login 3party failed");
            if (callback != null) {
                callback.onAuthResult(new LoginEvent(thirdPartyName, 2, e));
            }
        }
    }
}
