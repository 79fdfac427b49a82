/*
 * Logs in with a mobile number and the SMS code sent to it, and reports the outcome as a "uc"
 * login event just as the password login does. run() posts a form with the partner id, json
 * format, version 2 and the encrypted number, code and client info. It parses the JSON reply with
 * AuthResponseParser and posts one of three outcomes: success with tokens, a server error code, or
 * an HTTP or exception failure.
 */
package app.social.account;

import social.SocialHelper;
import social.SocialSdk;
import social.event.EventBus;
import social.event.LoginEvent;
import social.request.AuthResponseParser;
import social.request.StaticDataCrypto;
import d.r.g.util.Logger2;
import d.r.g.util.StreamUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * UC手机号登录
 */
public final class UcPhoneLoginRequest implements Runnable {
    /**
     * Both values stay plain here; run() encrypts each one before adding it to the form.
     */
    public final String mobile;
    public final String smsCode;

    public UcPhoneLoginRequest(String mobile, String smsCode) {
        this.mobile = mobile;
        this.smsCode = smsCode;
    }

    @Override
    public void run() {
        try {
            String url = SocialHelper.getPassportUrl() + "login/loginWithSmsCode";
            Logger2.debug("login UC by phone, url:%s", url);

            // The connection comes from SocialHelper.openPostConnection; this request opens the
            // output stream and writes the body itself.
            HttpURLConnection conn = SocialHelper.openPostConnection(url);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();
            sb.append("&p=");
            sb.append(SocialSdk.getConfig().getPartnerId());
            sb.append("&format=");
            sb.append("json");
            sb.append("&v=");
            sb.append(2);
            sb.append("&mobile=");
            sb.append(StaticDataCrypto.encryptParam(mobile));
            sb.append("&smsCode=");
            sb.append(StaticDataCrypto.encryptParam(smsCode));
            sb.append("&clientInfo=");
            sb.append(StaticDataCrypto.encryptParam(SocialSdk.getConfig().getParams()));
            String form = sb.toString();
            sb.delete(0, sb.length());
            Logger2.debug("login UC by phone, form:" + form);

            out.write(form.getBytes("UTF-8"));
            out.flush();

            // Reading the status completes the exchange; only a 200 reply is read and parsed.
            int respCode = conn.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
                String result = StreamUtils.readString(conn.getInputStream(), true);
                Logger2.debug("login UC by phone, result:%s", result);

                JSONObject jsonObject = new JSONObject(result);
                AuthResponseParser.AuthResponse authResponse = AuthResponseParser.parseAuthResponse(jsonObject);
                if (authResponse.status == 0) {
                    Logger2.debug("login UC by phone succeed");
                    // Uses the same "uc" tag as the password login, so the tag alone does not tell
                    // the two logins apart.
                    EventBus.getInstance().postLoginEvent(new LoginEvent("uc", 0, authResponse.token, authResponse.extToken));

                } else {
                    EventBus.getInstance().postLoginEvent(new LoginEvent("uc", authResponse.code, new Exception(authResponse.error)));
                }

            } else {
                Logger2.debug("login UC failed:" + respCode);
                EventBus.getInstance().postLoginEvent(new LoginEvent("uc", respCode, new Exception("http error")));
            }

        } catch (Exception e) {
            Logger2.error(e, "login UC by phone failed");
            // Code 2 stands for any thrown failure, such as a lost connection or a malformed
            // reply.
            EventBus.getInstance().postLoginEvent(new LoginEvent("uc", 2, e));
        }
    }
}
